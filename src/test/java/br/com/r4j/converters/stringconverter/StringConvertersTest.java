/*
 * Exercises the string converter registry. Before each test, setUp registers id-to-class mappings
 * in a fresh ConverterUtil instance. Each test builds ConverterInfo objects through info to pick a
 * converter and an optional format. It then calls convertV2M (text to value) and convertM2V (value
 * to text) with a locale. Expected texts are fixed per locale, so results depend on the JDK's
 * locale data for pt_BR and en_US. The last test first loads a MessageManager configuration from a
 * temporary XML file so that exception messages can be resolved.
 */
package br.com.r4j.converters.stringconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.configurator.PlainConfigurator;
import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The string converters through the ConverterUtil registry, in pt_BR and en_US. */
public class StringConvertersTest {
	/**
	 * Brazilian Portuguese locale; most tests pair it with Locale.US.
	 */
	static final Locale BR = new Locale("pt", "BR");

	/**
	 * Gives each test a fresh temporary directory, removed afterwards, where the message
	 * configuration file is written.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Registry rebuilt in setUp; every test goes through this instance.
	 */
	ConverterUtil util;

	@Before
	public void setUp() {
		// Raw map from converter id to class. Its keys are the ids that info passes, so an id
		// missing here, like "nope" further down, has no converter.
		HashMap map = new HashMap();
		map.put("integer", IntegerConverter.class);
		map.put("short", ShortConverter.class);
		map.put("double", DoubleConverter.class);
		map.put("bigdecimal", BigDecimalConverter.class);
		map.put("boolean", BooleanConverter.class);
		map.put("date", DateConverter.class);
		map.put("datetime", DateTimeConverter.class);
		map.put("time", TimeConverter.class);
		map.put("password", PasswordConverter.class);
		map.put("wrapper.default", DefaultWrapperConverter.class);
		// createInstance runs before each test so every test starts from the same registry;
		// getInstance then returns that registry.
		ConverterUtil.createInstance(map);
		util = ConverterUtil.getInstance();
	}

	/**
	 * A null format adds no "format" property, so the converter falls back to its locale default,
	 * as the "1/31/24" versus "31/01/2024" expectations show.
	 */
	ConverterInfo info(String id, String format) {
		ConverterInfo ci = new ConverterInfo(id);
		if (format != null)
			ci.addPropertyInfo("format", format);
		return ci;
	}

	/**
	 * Parses with the JVM's default locale and time zone. A text parsed with "HH:mm" alone lands
	 * on 1 January 1970, and the time converter's result must equal that.
	 */
	Date date(String pattern, String text) throws Exception {
		return new SimpleDateFormat(pattern).parse(text);
	}

	/** Numbers, dates, times, booleans and passwords both ways in two locales. */
	@Test
	public void registryConvertsTextAndValuesPerLocale() throws Exception {
		// day and time are the reference values; each row of expected holds the date text, then
		// the time text, for the locale with the same index.
		Date day = date("yyyy-MM-dd", "2024-01-31"), time = date("HH:mm", "10:20");
		String[][] expected = {{"31/01/2024", "10:20"}, {"1/31/24", "10:20 AM"}};
		Locale[] locales = {BR, Locale.US};
		// The same assertions run in both locales; index i picks the matching expected row and
		// locale.
		for (int i = 0; i < 2; i++) {
			Locale loc = locales[i];
			// Spaces around an integer are accepted, unlike the boolean text " true" that
			// blankAndBadText expects to be refused.
			assertEquals(42, util.convertV2M(" 42 ", info("integer", null), loc));
			assertEquals("42", util.convertM2V(42, info("integer", null), loc));
			ConverterInfo dbl = info("double", "#,##0.00");
			// Round trip through the "#,##0.00" pattern must give back 3.5; the next line also
			// expects "3,5" to read as 3.5 in both locales, not only in pt_BR.
			assertEquals(3.5, util.convertV2M(util.convertM2V(3.5, dbl, loc), dbl, loc));
			assertEquals(3.5, util.convertV2M("3,5", dbl, loc));
			// BigDecimal.equals compares scale too, so the result must keep two decimals; 12.3
			// with scale 1 would not match.
			assertEquals(new java.math.BigDecimal("12.30"), util.convertV2M("12.30", info("bigdecimal", null), loc));
			// Formatting and then parsing the locale's date text must give the same Date, so a
			// date carries no time of day.
			assertEquals(expected[i][0], util.convertM2V(day, info("date", null), loc));
			assertEquals(day, util.convertV2M(expected[i][0], info("date", null), loc));
			assertEquals(expected[i][1], util.convertM2V(time, info("time", null), loc));
			assertEquals(time, util.convertV2M(expected[i][1], info("time", null), loc));
			// "True" with a capital letter reads as true, while output is the lower-case "false".
			assertEquals(Boolean.TRUE, util.convertV2M("True", info("boolean", null), loc));
			assertEquals("false", util.convertM2V(Boolean.FALSE, info("boolean", null), loc));
			// The password converter writes this fixed text for the value "secret", and reading
			// "secret" back must raise ConversionException.
			assertEquals("voc\u00ea n\u00e3o pode ler", util.convertM2V("secret", info("password", null), loc));
			try {
				util.convertV2M("secret", info("password", null), loc);
				fail();
			} catch (ConversionException e) {
			}
		}
		// The converter for an id and locale is reused: a different format on the same id and
		// locale gets the same instance, so a format must not stick to that shared instance. A
		// different locale gets a different converter.
		assertSame(util.getConverter(info("date", null), BR), util.getConverter(info("date", "x"), BR));
		assertNotSame(util.getConverter(info("date", null), BR), util.getConverter(info("date", null), Locale.US));
	}

	/** Mend: a second call with the same ConverterInfo keeps its format instead of the locale's. */
	@Test
	public void dateFormatHoldsOnEveryCall() throws Exception {
		// An explicit dd/MM/yyyy pattern under Locale.US, whose default text for this day would be
		// "1/31/24".
		ConverterInfo ci = info("date", "dd/MM/yyyy");
		Date day = date("yyyy-MM-dd", "2024-01-31");
		// Runs twice with the same ConverterInfo, so the second call is checked as well as the
		// first.
		for (int i = 0; i < 2; i++) {
			assertEquals("31/01/2024", util.convertM2V(day, ci, Locale.US));
			assertEquals(day, util.convertV2M("31/01/2024", ci, Locale.US));
		}
		// A later call without a format must still use the US default, proving the explicit
		// pattern did not change the cached converter.
		assertEquals("1/31/24", util.convertM2V(day, info("date", null), Locale.US));
	}

	/** Patterns split on ';' are tried in turn; date-time falls back to the locale's date alone. */
	@Test
	public void dateTimePatternsAndDateOnlyFallback() throws Exception {
		// Two patterns separated by ';': the first reads date and time of day, the second a date
		// alone.
		ConverterInfo ci = info("datetime", "dd/MM/yyyy HH:mm;yyyy-MM-dd");
		assertEquals(date("yyyy-MM-dd HH:mm", "2024-01-31 08:15"), util.convertV2M("31/01/2024 08:15", ci, BR));
		// "2024-02-01" does not match the first pattern and is read by the second.
		assertEquals(date("yyyy-MM-dd", "2024-02-01"), util.convertV2M("2024-02-01", ci, BR));
		// With no format in pt_BR, date-only text still parses, giving midnight of that day.
		assertEquals(date("yyyy-MM-dd", "2024-01-31"), util.convertV2M("31/01/2024", info("datetime", null), BR));
		// Output uses the locale's date-time text, with no seconds.
		assertEquals("31/01/2024 08:15", util.convertM2V(date("yyyy-MM-dd HH:mm", "2024-01-31 08:15"), info("datetime", null), BR));
	}

	/** Blank text is no value for numbers; text that does not parse raises ConversionException. */
	@Test
	public void blankAndBadText() throws Exception {
		// Whitespace-only and empty text give null rather than an exception.
		assertNull(util.convertV2M("  ", info("integer", null), BR));
		assertNull(util.convertV2M("", info("double", null), BR));
		// Each row is an id and a text. For example, 3000000000 exceeds Integer.MAX_VALUE
		// (2147483647), and 40000 exceeds Short.MAX_VALUE (32767).
		String[][] bad = {{"integer", "3000000000"}, {"short", "40000"}, {"double", "1,234.5"}, {"bigdecimal", "x"},
			{"boolean", " true"}, {"date", "yesterday"}, {"time", "25h"}};
		// fail(b[0]) names the id whose text was wrongly accepted.
		for (String[] b : bad) {
			try {
				util.convertV2M(b[1], info(b[0], null), BR);
				fail(b[0]);
			} catch (ConversionException e) {
			}
		}
		// The keyword "current_date" must give a Date instead of a ConversionException.
		assertTrue(util.convertV2M("current_date", info("date", null), BR) instanceof Date);
	}

	/** The default wrapper joins a list with ';' and splits it back. */
	@Test
	public void defaultWrapperJoinsAndSplitsLists() throws Exception {
		// The registry supplies the wrapper info, backed by the "wrapper.default" mapping.
		ConverterInfo ci = util.getDefaultConverterWrapperInfo();
		assertEquals("a;b;c", util.convertM2V(Arrays.asList("a", "b", "c"), ci, BR));
		// Empty pieces between separators are kept as empty strings, so "a;;c" gives three
		// elements.
		assertEquals(Arrays.asList("a", "", "c"), util.convertV2M("a;;c", ci, BR));
	}

	/** An unknown id and bad input raise ConversionException whose text comes from MessageManager. */
	@Test
	public void errorsTakeTheirTextFromMessageManager() throws Exception {
		// The XML names a property handler class and a message bundle; PlainConfigurator reads it
		// so MessageManager can resolve exception keys.
		File conf = new File(tmp.getRoot(), "conf.xml");
		Files.write(conf.toPath(), ("<property><msgs><property-handler>br.com.r4j.commons.message.configurator.MessagePropertyHandler"
				+ "</property-handler><bundles><b><file>br.com.r4j.converters.ConvMsgs</file></b></bundles></msgs></property>")
				.getBytes(StandardCharsets.UTF_8));
		// Must run before the conversions below, since their assertions read resolved texts from
		// MessageManager.
		PlainConfigurator.createConfigurator(conf);
		try {
			// "nope" has no mapping in setUp.
			util.convertM2V(1, info("nope", null), BR);
			fail();
		} catch (ConversionException e) {
			assertEquals("No converter for nope", MessageManager.getInstance().getMessage(e));
			// toString must carry the key followed by a comma.
			assertTrue(e.toString(), e.toString().contains("key:No converter for nope,"));
		}
		try {
			// A converter built directly by createConverter takes a null ConverterInfo here, and
			// its exception must name IntegerConverter as the source class.
			util.createConverter(info("integer", null), BR).convertV2M("4x", null);
			fail();
		} catch (ConversionException e) {
			assertEquals("Not an integer", MessageManager.getInstance().getMessage(e));
			assertSame(IntegerConverter.class, e.getSourceClass());
		}
		// Each row is an id and its expected message; the short and BigDecimal converters report
		// the integer message, and the date converter has its own.
		for (String[] bad : new String[][] {{"short", "Not an integer"}, {"bigdecimal", "Not an integer"}, {"date", "Not a date"}}) {
			try {
				util.createConverter(info(bad[0], null), BR).convertV2M("4x", info(bad[0], null));
				fail(bad[0]);
			} catch (ConversionException e) {
				assertEquals(bad[1], MessageManager.getInstance().getMessage(e));
			}
		}
	}
}
