package br.com.r4j.converters.stringconverter;

import br.com.r4j.commons.util.Strings;
import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.util.List;
import java.util.Locale;

/**
 * Esta classe tem a finalidade de converter um {@link java.util.List List} em uma
 * {@link java.lang.String String} (conversão modelo --> visualização) e vice-versa 
 * (conversão visualização --> modelo).
 * <p>
 * Esta conversão simplesmente utiliza uma lista de itens com um separador, sendo único, que deve ser ';'.
 * </p>
 * 
 */
public class DefaultWrapperConverter implements Converter {

	public void initialize( Locale locale ) throws ConversionException {
		// o metodo initialize(...) foi implementado com um bloco vazio pois não há 
		// inicialização alguma do objeto (neste caso) sendo feita.
	}
	
	public Object convertM2V(Object value, ConverterInfo convInfo) throws ConversionException {
		if (value == null) {
			return "";
		}	
		// The list items are joined with ';'. For example, [a, b] becomes "a;b".
		return Strings.concat((List) value, ';');
	}

	public Object convertV2M(Object value, ConverterInfo convInfo) throws ConversionException {
		// There is no null or type check here, so a non-String value raises a ClassCastException.
		return Strings.splitAndStoreInList((String) value, ';');
	}

}
