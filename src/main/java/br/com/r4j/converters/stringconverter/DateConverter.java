/*
 * Converts between Date and its text form by trying an ordered list of DateFormat candidates until
 * one succeeds. The candidates come from a "format" property in the ConverterInfo, else a SHORT
 * date format for the locale stored by initialize, else the default locale. Parsing also accepts
 * the literal "current_date" and, after every candidate fails, one last format from the
 * createAlternativeDateFormat hook, which subclasses override.
 */
package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Esta classe tem a finalidade de converter um {@link java.util.Date Date} em uma
 * {@link java.lang.String String} (conversão modelo --> visualização) e vice-versa 
 * (conversão visualização --> modelo).
 * 
 */
public class DateConverter implements Converter {

	public static Log log = LogFactory.getLog(DateConverter.class);
	
	/**
	 * Not read here; DateTimeConverter falls back to it when the ConverterInfo passed in is null.
	 */
	protected ConverterInfo convInfoDate = null;
	protected Locale loc = null;
	protected DateFormat dtFrmt = null;
	protected String strFormat = null;

	public DateConverter() {
	}

	public DateConverter(ConverterInfo convInfoDate) {
		this.convInfoDate = convInfoDate;
	}

	public void initialize( Locale locale ) throws ConversionException {
		this.loc = locale;
		// Clearing dtFrmt makes getDateFormats build new formats on its next call, so a changed
		// locale takes effect.
		dtFrmt = null;
	}

	public Object convertM2V(Object value, ConverterInfo convInfo) throws ConversionException {
		if (value == null) {
			return "";
		}	
		DateFormat[] frmt = getDateFormats(convInfo);
		for (int i = 0; i < frmt.length; i++) {
			try {
				// A value that is not a Date fails the cast; the exception is logged, the next
				// format is tried, and the method ends in a ConversionException.
				return frmt[i].format((Date)value);
			} catch (Exception e) {
				log.debug("erro em conversão: " + value, e);				
			}
		}
		throw new ConversionException(DateConverter.class,
				"converter.date.m2v", 
				"convertV2M(Object,ConverterInfo,MVField)"
			);
	}

	public Object convertV2M(Object value, ConverterInfo convInfo) throws ConversionException {
		if (value == null) {
			return null;
		}
		String strVal = value.toString().trim();
		if (strVal.length() == 0) {
			return null;
		}
		// Matched exactly and case-sensitively after trimming; the result is the current time.
		if (strVal.equals("current_date")) {
			return new Date();
		} else {
			DateFormat[] frmt = getDateFormats(convInfo);
			for (int i = 0; i < frmt.length; i++) {
				try {
					return frmt[i].parse(strVal);
				} catch (Exception e) {
					// tenta o próximo formato
				}
			}
			// The base hook returns null, so here a failure of every candidate goes straight to
			// the final exception.
			DateFormat frmtAl = createAlternativeDateFormat(convInfo);
			if (frmtAl != null) {
				try {
					return frmtAl.parse(strVal);
				} catch (Exception ee) {
					throw new ConversionException(DateConverter.class,
								"converter.date.v2m", 
								"convertV2M(Object,ConverterInfo,MVField)"
							);
				}
			}
		}	
		throw new ConversionException(DateConverter.class,
							"converter.date.v2m", 
							"convertV2M(Object,ConverterInfo,MVField)"
						);
	}

	protected DateFormat[] getDateFormats(ConverterInfo convInfo) {
		DateFormat[] arrayFrmt = null;
		if (dtFrmt == null) {
			arrayFrmt = createDateFormats(convInfo);
		} else {
			arrayFrmt = new DateFormat[1];
			arrayFrmt[0] = dtFrmt;
		}
		return arrayFrmt;
	}
	
	protected DateFormat[] createDateFormats(ConverterInfo convInfo) {
		DateFormat[] arrayFrmt = null;
		// A "format" property in convInfo wins on every call; without one the locale decides.
		if ((convInfo != null) && (convInfo.getProperty("format") != null) ) {
			strFormat = (String)convInfo.getProperty("format");
			StringTokenizer strToks = new StringTokenizer(strFormat, ";,");
			// For example, "dd/MM/yyyy;yyyy-MM-dd" yields two formats tried in that order; an
			// empty property yields an empty array, so formatting always fails and parsing falls
			// through to the alternative format.
			arrayFrmt = new DateFormat[strToks.countTokens()];
			int i = 0;
			while (strToks.hasMoreTokens()) {
				arrayFrmt[i++] = new SimpleDateFormat(strToks.nextToken());
			}
		} else if (loc != null) {
			arrayFrmt = new DateFormat[1];
			arrayFrmt[0] = DateFormat.getDateInstance(DateFormat.SHORT, loc);
		} else {
			arrayFrmt = new DateFormat[1];
			arrayFrmt[0] = DateFormat.getDateInstance(DateFormat.SHORT);
		}
		return arrayFrmt;
	}

	protected DateFormat createAlternativeDateFormat(ConverterInfo convInfo) {
		return null;
	}

}
