package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.util.Locale;

/**
 * Esta classe tem a finalidade de converter um objeto {@link java.lang.Byte Byte} em uma
 * {@link java.lang.String String} (conversão modelo --> visualização) e vice-versa 
 * (conversão visualização --> modelo).
 * 
 */
public class ByteConverter implements Converter {

	public void initialize( Locale locale ) throws ConversionException {
		// o metodo initialize(...) foi implementado com um bloco vazio pois não há 
		// inicialização alguma do objeto (neste caso) sendo feita.
	}
	
	public Object convertM2V(Object value, ConverterInfo convInfo) throws ConversionException {
		if (value == null) {
			return "";
		}	
		return value.toString();
	}

	public Object convertV2M(Object value,  ConverterInfo convInfo) throws ConversionException {
		if (value == null) {
			return null;
		}
		try {
			String strVal = value.toString().trim();
			if (strVal.equals("")) {
				return null;
			}
			// Byte accepts only -128 to 127, so "200" fails here and is reported as a
			// ConversionException.
			return new Byte(strVal);
		} catch (Exception e) {
			throw new ConversionException(ByteConverter.class,
								"converter.integer.v2m", 
								"convertV2M(Object,ConverterInfo,MVField)"
							);
		} 
	}

}
