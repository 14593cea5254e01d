package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.util.Locale;

/************************************************************************************
 * Descrição : Converte String
 ************************************************************************************/
public class StringConverter implements Converter 
{
	public void initialize(Locale loc) throws ConversionException
	{
	}
	/**
	 * Null maps to an empty string. Other values go through doConvertM2V, so subclasses can change
	 * only the non-null formatting.
	 */
	public Object convertM2V(Object objValueMdl, ConverterInfo cvInfo) throws ConversionException 
	{
		if (objValueMdl == null) return "";
		else return doConvertM2V(objValueMdl);
	}

	/**
	 * The view value is passed back unchanged, with no trimming and no type conversion.
	 */
	public Object convertV2M(Object objValueVie, ConverterInfo cvInfo) throws ConversionException 
	{
		
		if (objValueVie == null)
			return null;
		else
			return objValueVie;
	}
	/*! Transform the value of string to another
	@param objValueMdl the model object
	@return the current representation of model
	*/
	protected String doConvertM2V(Object objValueMdl) throws ConversionException
	{
		 // Override this hook to format the model differently; it is never called with null.
		 return objValueMdl.toString();
	}
}
