/*
 * Only forwards to KeyBasedException: always the source class and message key, plus a detail
 * string, a cause, or both. No constructor takes the key alone, so every instance carries detail
 * text or a cause.
 */
package br.com.r4j.configurator;

import br.com.r4j.commons.exception.KeyBasedException;

/**
 * Checked exception of the configuration, with a message key.
 */
public class ConfiguratorException extends KeyBasedException {

	public ConfiguratorException(Class clsSource, String strMessqageKey, Throwable cause) {
		super(clsSource, strMessqageKey, cause);
	}

	public ConfiguratorException(Class clsSource, String strMessqageKey, String strDetail) {
		super(clsSource, strMessqageKey, strDetail);
	}

	public ConfiguratorException(Class clsSource, String strMessqageKey, String strDetail, Throwable cause) {
		super(clsSource, strMessqageKey, strDetail, cause);
	}
}
