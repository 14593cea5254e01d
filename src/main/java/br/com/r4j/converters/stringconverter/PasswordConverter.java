package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.util.Locale;

/*******************************************************************************
 * This class is the basic converter for handle password fields (strings that doesn:t
 * can be readed)
 * To insert a new value the use can use the convertV2M method, 
 * so you need to not call this without extend it
 ********************************************************************************/
public class PasswordConverter  implements ComposeConverter 
{
	//////////////////////
	//	Constructors
	//////////////////////
	public PasswordConverter()
	{
	}
	/**
	 * Nothing depends on the locale here.
	 */
	public void initialize(Locale loc) throws ConversionException
	{
	}
	//	Interface Converter
	public Object convertM2V(Object objValueMdl, ConverterInfo cvInfo) throws ConversionException 
	{
		// The stored value is never exposed; every model value shows the same fixed text.
		return "voc\u00ea n\u00e3o pode ler";
	}
	/*! Não retorna objeto de volta visto que não permite a alteração do mesmo
	*/
	public Object convertV2M(Object objValueVie, ConverterInfo cvInfo) throws ConversionException 
	{
		// Always throws, so password input can only be converted by a subclass that overrides this
		// method.
		throw new ConversionException("Chamar a fun\u00e7\u00e3o extendida");
	}
}
