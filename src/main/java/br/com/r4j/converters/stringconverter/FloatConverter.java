/*
 * Converts between a model Float and its view text. Model to view is toString, or an empty string
 * for null. View to model trims the text, turns commas into dots and parses it. Null or blank
 * input gives null, and text that does not parse gives a ConversionException.
 */
package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.util.Locale;

/************************************************************************************
 * Descrição : Converte String em Float.utiliza vírgula para separar os decimais
 ************************************************************************************/
public class FloatConverter implements Converter 
{	
	/**
	 * Set by the first failed conversion through loadClass and reused by later failures.
	 */
	static Class floatConverterClass;
	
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

				// Comma works as the decimal separator: "3,5" becomes "3.5" and parses to 3.5f,
				// while "1.234,5" becomes "1.234.5", which fails.
				strVal = strVal.replace(',', '.');
				
				return (strVal.equals("")) ? null : new Float(strVal);
			}
			catch (Exception e)
			{
				throw new ConversionException(
				(floatConverterClass == null) ? floatConverterClass = loadClass("br.com.r4j.converters.stringconverter.FloatConverter") : floatConverterClass,
				"converter.float.v2m",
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
