package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConverterInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

/**
 * Esta classe tem a finalidade de converter um {@link java.util.Date Date} em uma
 * {@link java.lang.String String} (conversão modelo --> visualização) e vice-versa 
 * (conversão visualização --> modelo).
 * <p>
 * Este converter estende o {@link DateConverter DateConverter} e faz uso da
 * propriedade {@link ConverterInfo#getProperty(java.lang.String) getProperty} com o nome 
 * "format" que seja definida em um {@link ConverterInfo ConverterInfo} passado como parâmetro 
 * nos métodos convertM2V ou convertV2M. Esta propriedade deve conter especificadores de formato 
 * válidos para as datas e horas separados por ';' ou ','. 
 * </p>
 * 
 */
public class DateTimeConverter extends DateConverter {

	public DateTimeConverter() {
	}

	public DateTimeConverter(ConverterInfo convInfoDate) {
		super(convInfoDate);
	}

	/**
	 * This falls back to the format held from the constructor when convInfo is null. If both are
	 * null, getProperty is called on null.
	 */
	protected DateFormat[] createDateFormats(ConverterInfo convInfo) {
		if (convInfo == null) {
			convInfo = convInfoDate;
		}
		DateFormat[] arrayFrmt = null;
		// Unlike the parent class, this reparses the patterns on every call.
		strFormat = (String)convInfo.getProperty("format");
		if (strFormat != null) {
			StringTokenizer strToks = new StringTokenizer(strFormat, ";,");
			arrayFrmt = new DateFormat[strToks.countTokens()];
			int i = 0;
			while (strToks.hasMoreTokens()) {
				arrayFrmt[i++] = new SimpleDateFormat(strToks.nextToken());
			}
		} else if (loc != null) {
			arrayFrmt = new DateFormat[1];
			// The default is a short date with a short time, so input without a time fails here.
			arrayFrmt[0] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, loc);
		} else {
			arrayFrmt = new DateFormat[1];
			arrayFrmt[0] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		}
		return arrayFrmt;
	}
	
	/**
	 * A short date-only format lets date-only input still parse, giving midnight.
	 */
	protected DateFormat createAlternativeDateFormat(ConverterInfo convInfo) {
		if (loc != null) {
			return DateFormat.getDateInstance(DateFormat.SHORT, loc);	
		} else {
			return DateFormat.getDateInstance(DateFormat.SHORT);
		}
	}

}
