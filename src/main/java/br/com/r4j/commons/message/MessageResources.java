package br.com.r4j.commons.message;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Locale;

/**
 * A message bundle read by locale. Missing keys give null.
 */
public abstract class MessageResources {

	protected String config = null;

	public MessageResources(MessageResourcesFactory factory, String config, boolean returnNull) {
		this.config = config;
	}

	public abstract String getMessage(Locale locale, String key);

	/**
	 * The message with its {0}, {1}... replaced by args through MessageFormat.
	 */
	public String getMessage(Locale locale, String key, Object[] args) {
		String strMsg = getMessage(locale, key);
		// A missing key stays null and is never formatted.
		if (strMsg == null) return null;
		// A null locale formats with the default one; "{0} items" with args {3} gives "3 items".
		return new MessageFormat(strMsg, locale == null ? Locale.getDefault() : locale).format(args);
	}

	public abstract Collection getMessageKeys(Locale locale);

	/**
	 * Moves the message of oldKey to newKey in the bundle of the locale.
	 */
	public abstract void setNewKey(String oldKey, String newKey, Locale locale);
}
