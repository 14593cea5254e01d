/*
 * Adds no state of its own. Each constructor hands the source class, the message key and an
 * optional cause or detail text to KeyBasedException. The three constructors cover a plain key, a
 * wrapped cause and extra detail.
 */
package br.com.r4j.commons.xml.xobject;

import br.com.r4j.commons.exception.KeyBasedException;

/**
 * Checked exception of XObjectCreator when an object can't be built.
 */
public class CreationException extends KeyBasedException {

	public CreationException(Class clsSource, String strMessqageKey) {
		super(clsSource, strMessqageKey);
	}

	public CreationException(Class clsSource, String strMessqageKey, Throwable cause) {
		super(clsSource, strMessqageKey, cause);
	}

	public CreationException(Class clsSource, String strMessqageKey, String strDetail) {
		super(clsSource, strMessqageKey, strDetail);
	}
}
