/*
 * Converts between a model Short and its view text: null shows as an empty string, and view text
 * is trimmed then parsed, with null or blank giving null and anything else that does not parse a
 * ConversionException.
 */
package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.util.Locale;

/************************************************************************************
 * Descrição : Converte String em Short
 ************************************************************************************/
public class ShortConverter implements Converter 
{
	/**
	 * Cached by the first failed conversion, so loadClass runs only once.
	 */
	static Class shortConverterClass;
	
	//	Interface Converter
	public void initialize(Locale loc) throws ConversionException
	{

	}

	public Object convertM2V(Object objValueMdl, ConverterInfo cvInfo) throws ConversionException 
	{
		if (objValueMdl == null) return "";
		else return objValueMdl.toString();
	}

	public Object convertV2M(Object objValueVie, ConverterInfo cvInfo) throws ConversionException 
	{
		if (objValueVie == null)
			return null;
		else
		{
			try
			{
				String strVal = objValueVie.toString().trim();
				
				// Only -32768 to 32767 fits: "  120 " gives 120, while "40000" throws and is
				// reported as a ConversionException.
				return (strVal.equals("")) ? null : new Short(strVal);
			}
			catch (Exception e)
			{
				throw new ConversionException(
				(shortConverterClass == null) ? shortConverterClass = loadClass("br.com.r4j.converters.stringconverter.ShortConverter") : shortConverterClass,
				"converter.integer.v2m",
				"convertV2M(Object,ConverterInfo,MVField)");
			}
		}
	}
	static Class loadClass(String className) {

		try {
  			return Class.forName(className);
		} catch( ClassNotFoundException ex ) {
  			throw new NoClassDefFoundError( ex.getMessage() );
		}
	 }
}
