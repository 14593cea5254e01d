package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.util.Locale;

/**
 * Esta classe tem a finalidade de converter um {@link java.lang.Boolean Boolean} em  uma
 * {@link java.lang.String String} (conversão modelo --> visualização) e vice-versa (conversão visualização --> modelo).
 * 
 */
public class BooleanConverter implements Converter {

	public void initialize( Locale locale ) throws ConversionException {
		// o metodo initialize(...) foi implementado com um bloco vazio pois não há 
		// inicialização alguma do objeto (neste caso) sendo feita.
	}
	
	public Object convertM2V(Object value, ConverterInfo convInfo) throws ConversionException {
		if (value == null) {
			return "";
		}	
		// Anything that is not equal to Boolean.TRUE, including a non-Boolean object, is shown as
		// "false".
		return ((value.equals(Boolean.TRUE)) ? "true" : "false"); 
	}

	public Object convertV2M(Object value, ConverterInfo convInfo) throws ConversionException {
		if (value == null || "".equals(value.toString())) {
			return null;
		} 
		// The comparison ignores case, so "TRUE" and "True" are accepted, but the value is not
		// trimmed, so " true" is rejected.
		String strValLowered = value.toString().toLowerCase();
		if ("true".equals(strValLowered)) {
			return Boolean.TRUE;
		} else if ("false".equals(strValLowered)) {
			return Boolean.FALSE;
		} else {
			// Empty input yields null above; any other input that is not "true" or "false"
			// raises a ConversionException.
			throw new ConversionException(
								BooleanConverter.class, 
								"converter.boolean.v2m", 
								"convertV2M(Object,ConverterInfo,MVField)"
							);
		}
	}

}
