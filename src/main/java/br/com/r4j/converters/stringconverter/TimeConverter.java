package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConverterInfo;

import java.text.DateFormat;

/************************************************************************************
 * Descrição : Converte uma String que represente uma hora (ex: 03:00:00, 03:00, 03:00:99)
 ************************************************************************************/
public class TimeConverter extends DateConverter
{
	//	Métodos Protegidos
	/*
	  @return Returns a single time DateFormat with DateFormat.SHORT style,
	  using the configured locale when there is one.
	  */
	protected DateFormat [] createDateFormats(ConverterInfo cvInfo)
	{
		// Exactly one format is returned, so only the SHORT time pattern for the locale is
		// accepted.
		DateFormat arrayFrmt[] = null;

		// Without a configured locale, the default JVM locale decides the pattern.
		if (loc != null)
		{
			arrayFrmt = new DateFormat[1];
			arrayFrmt[0] = DateFormat.getTimeInstance(DateFormat.SHORT, loc);
		}
		else
		{
			arrayFrmt = new DateFormat[1];
			arrayFrmt[0] = DateFormat.getTimeInstance(DateFormat.SHORT);
		}
		return arrayFrmt;
	}
}
