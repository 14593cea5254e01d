/*
 * Converts between a model Integer and its view text: a null model value shows as an empty string,
 * and view text is trimmed and parsed, so null or blank input gives null.
 */
package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.util.Locale;

/************************************************************************************
 * Descrição : Converte String em Integer
 ************************************************************************************/
public class IntegerConverter implements Converter 
{
	static Class integerConverterClass;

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
				
				// " 42 " trims to "42" and gives 42; "4.2" or "3000000000" (above 2147483647)
				// throws NumberFormatException, which the catch below turns into a
				// ConversionException.
				return (strVal.equals("")) ? null : new Integer(strVal);
			}
			catch (Exception e)
			{
				throw new ConversionException(
				(integerConverterClass == null) ? integerConverterClass = loadClass("br.com.r4j.converters.stringconverter.IntegerConverter") : integerConverterClass,
				"converter.integer.v2m",
				"convertV2M(Object,ConverterInfo,MVField)");
			}
		}
	}
	/**
	 * Looks a class up by name; ClassNotFoundException is rethrown as the unchecked
	 * NoClassDefFoundError, so callers need no catch.
	 */
	static Class loadClass(String className) {

		try {
  			return Class.forName(className);
		} catch( ClassNotFoundException ex ) {
  			throw new NoClassDefFoundError( ex.getMessage() );
		}
	 }

}
