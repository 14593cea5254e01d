package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.util.Locale;

/**
 * Esta classe tem a finalidade de atuar como um conversor dummy que realiza
 * a conversão do "objeto" obtido simplesmente de sua representação em uma 
 * "string == value.toString()".
 * 
 */
public class DummyConverter implements Converter {
	
	private static DummyConverter singleton = null; 
	
	/**
	 * This lazy singleton is not synchronized, so concurrent first calls can create extra
	 * instances, which is harmless because the class holds no state.
	 */
	public static DummyConverter getInstance() {
		if (singleton == null) {
			singleton = new DummyConverter();
		}	
		return singleton; 	
	}
	
	public void initialize( Locale locale ) throws ConversionException {
		// o metodo initialize(...) foi implementado com um bloco vazio pois não há 
		// inicialização alguma do objeto (neste caso) sendo feita.
	}
	
	public Object convertM2V(Object value, ConverterInfo convInfo) throws ConversionException {
		if (value != null) {
			return value.toString();
		} else {
			return "";
		}
	}

	public Object convertV2M(Object value, ConverterInfo convInfo) throws ConversionException {
		// The value is returned as-is, including null, without any conversion.
		return value;
	}

}
