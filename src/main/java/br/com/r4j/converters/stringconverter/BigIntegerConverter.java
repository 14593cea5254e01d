package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.math.BigInteger;
import java.util.Locale;

/**
 * Esta classe tem a finalidade de converter um objeto {@link java.math.BigInteger BigInteger} 
 * em uma {@link java.lang.String String} (conversão modelo --> visualização) e vice-versa 
 * (conversão visualização --> modelo).
 * 
 */
public class BigIntegerConverter implements Converter {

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

	/**
	 * Null and blank-after-trim input both yield null; "12.5" or text out of integer syntax fails.
	 */
	public Object convertV2M(Object value, ConverterInfo convInfo) throws ConversionException {
		if (value == null) {
			return null;
		}
		try {
			String strVal = value.toString().trim();
			if (strVal.equals("")) {
				return null;
			}
			return new BigInteger(strVal);
		} catch (Exception e) {
			// Every exception from parsing becomes a ConversionException, and the original cause
			// is dropped.
			throw new ConversionException(BigIntegerConverter.class,
								"converter.integer.v2m", 
								"convertV2M(Object,ConverterInfo,MVField)"
							);
		}
	}

}
