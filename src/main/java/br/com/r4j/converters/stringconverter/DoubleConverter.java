package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Esta classe tem a finalidade de converter um {@link java.lang.Double Double} em uma
 * {@link java.lang.String String} (conversão modelo --> visualização) e vice-versa
 * (conversão visualização --> modelo).
 * 
 */
public class DoubleConverter implements Converter {

	private ConverterInfo convInfoNumber = null;

	public DoubleConverter() {
	}

	public DoubleConverter(ConverterInfo convInfoNumber) {
		this.convInfoNumber = convInfoNumber;
	}

	public void initialize( Locale locale ) throws ConversionException {
		// o metodo initialize(...) foi implementado com um bloco vazio pois não há 
		// inicialização alguma do objeto (neste caso) sendo feita.
	}
	
	public Object convertM2V(Object value, ConverterInfo convInfo) throws ConversionException {
		if (value == null) {
			return "";
		}	
		return doConvertM2V(value, convInfo);
	}

	public Object convertV2M(Object value, ConverterInfo convInfo) throws ConversionException {
		if (value == null) {
			return null;
		}
		String strVal;
		try {
			strVal = value.toString().trim();
			// The comma is changed to a dot so that "3,5" parses as 3.5. A thousands separator, as
			// in "1,234.5", becomes two dots and fails.
			strVal = strVal.replace(',','.');
			if (strVal.equals("")) {
				return null;
			}
			return doConvertV2M(strVal);
		} catch (Exception e) {
			// The error is reported with the FloatConverter class and a float message key.
			throw new ConversionException(FloatConverter.class,
								"converter.float.v2m", 
								"convertV2M(Object,ConverterInfo,MVField)"
							);
		}
	}

	/**
	 * A format is applied only when convInfo or the constructor's info exists; otherwise toString
	 * is used.
	 */
	protected String doConvertM2V(Object value, ConverterInfo convInfo) throws ConversionException {
		if (convInfo == null) {
			convInfo = convInfoNumber;
		}
		if (convInfo != null) {
			String strFormat = (String)convInfo.getProperty("format");
			// A null "format" property makes the DecimalFormat constructor throw a
			// NullPointerException.
			DecimalFormat df = new DecimalFormat(strFormat);
			return df.format(((Number) value).doubleValue());			
		} else {
			return value.toString();
		}
	}

	protected Double doConvertV2M(String value) throws ConversionException {
		return new Double(value);
	}

}
