/*
 * Converts between a model Long and its view text: null shows as an empty string, and view text is
 * trimmed then parsed, with null or blank giving null and unparseable text a ConversionException.
 */
package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.util.Locale;

/************************************************************************************
 * Descrição : Converte String em Long
 ************************************************************************************/
public class LongConverter implements Converter 
{
	static Class longConverterClass;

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
		if (objValueVie == null) return null;
		 
		try
		{
			String strVal = objValueVie.toString().trim();

			// The range is that of long, so "9223372036854775807" parses, but one more digit, or
			// "1.5", fails.
			return (strVal.equals("")) ? null : new Long(strVal);
		}
		catch (Exception e)
		{
			// The Class is looked up once, on the first failure, and cached in longConverterClass
			// for later ones.
			throw new ConversionException(
			(longConverterClass == null) ? longConverterClass = loadClass("br.com.r4j.converters.stringconverter.LongConverter") : longConverterClass,
			"converter.integer.v2m",
			"convertV2M(Object,ConverterInfo,MVField)");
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
