package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Esta classe tem a finalidade de converter um objeto {@link java.math.BigDecimal BigDecimal} 
 * em uma {@link java.lang.String String} (conversão modelo --> visualização) e vice-versa 
 * (conversão visualização --> modelo).
 * 
 */
public class BigDecimalConverter implements Converter {

	public void initialize( Locale locale ) throws ConversionException {
		// o metodo initialize(...) foi implementado com um bloco vazio pois não há 
		// inicialização alguma do objeto (neste caso) sendo feita.
	}
	
	/**
	 * A null model value becomes the empty string, so a blank field round-trips back to null
	 * through convertV2M.
	 */
	public Object convertM2V(Object value, ConverterInfo convInfo) throws ConversionException {
		if (value == null) {
			return "";
		}	
		return value.toString();
	}

	public Object convertV2M(Object value, ConverterInfo convInfo) throws ConversionException {
		if (value == null) {
			return null;
		}
		String strVal;
		try {
			strVal = value.toString().trim();
			// Input that is blank after trimming means "no value" and yields null rather than a
			// parse error.
			if (strVal.equals("")) {
				return null;
			}
			return new BigDecimal(strVal);
		} catch (Exception e) {
			// Any parse failure, including a NumberFormatException from new BigDecimal, is
			// rethrown as a ConversionException without the cause.
			throw new ConversionException(BigDecimalConverter.class,
								"converter.integer.v2m", 
								"convertV2M(Object,ConverterInfo,MVField)"
							);
		}
	}

}
