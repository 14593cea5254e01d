/*
 * Loads each locale's messages once and caches the merged Properties, so every later lookup, key
 * listing and key move for that locale works on the same cached object. Locales are resolved from
 * the most general file to the most specific.
 */
package br.com.r4j.commons.message;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * Messages read from the classpath: config "a.b.Msgs" reads a/b/Msgs.properties, then
 * Msgs_lang.properties and Msgs_lang_CC.properties over it. A null locale reads the base file only.
 */
public class PropertyMessageResources extends MessageResources {

	/**
	 * Keyed by Locale.toString(), with "" standing for a null locale.
	 */
	private HashMap mapLocale2Props = new HashMap();

	public PropertyMessageResources(MessageResourcesFactory factory, String config, boolean returnNull) {
		super(factory, config, returnNull);
	}

	/**
	 * Synchronized so that two threads asking for an uncached locale don't both load and store it.
	 * Later files override earlier ones because Properties.load overwrites keys it already holds:
	 * for en_US the base file is read, then _en, then _en_US.
	 */
	private synchronized Properties getProperties(Locale locale) {
		String strLocale = locale == null ? "" : locale.toString();
		Properties props = (Properties) mapLocale2Props.get(strLocale);
		if (props == null) {
			props = new Properties();
			String strBase = config.replace('.', '/');
			load(props, strBase);
			// A locale with an empty language reads only the base file, just like a null locale.
			if (locale != null && !locale.getLanguage().equals("")) {
				load(props, strBase + "_" + locale.getLanguage());
				if (!locale.getCountry().equals("")) load(props, strBase + "_" + locale.getLanguage() + "_" + locale.getCountry());
			}
			// The result is cached even when no file was found, so a missing bundle gives empty
			// Properties and is never read again.
			mapLocale2Props.put(strLocale, props);
		}
		return props;
	}

	private void load(Properties props, String strName) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		// Falls back to this class's loader when the thread has none.
		if (cl == null) cl = PropertyMessageResources.class.getClassLoader();
		try (InputStream in = cl.getResourceAsStream(strName + ".properties")) {
			// A missing file is skipped. Read errors are printed, and whatever loaded before them
			// stays.
			if (in != null) props.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getMessage(Locale locale, String key) {
		return getProperties(locale).getProperty(key);
	}

	public Collection getMessageKeys(Locale locale) {
		// Copies the keys, so changing the returned list leaves the cache untouched.
		return new ArrayList(getProperties(locale).keySet());
	}

	public void setNewKey(String oldKey, String newKey, Locale locale) {
		Properties props = getProperties(locale);
		// Changes only this locale's cached Properties. An absent oldKey does nothing, and an
		// existing newKey is overwritten.
		Object value = props.remove(oldKey);
		if (value != null) props.put(newKey, value);
	}
}
