/*
 * Signals a parse failure. Every constructor passes its arguments unchanged to the
 * KeyBasedException constructor with the same parameters, so this class adds no state or behavior
 * of its own. Its purpose is to be a separate exception type that callers can catch apart from
 * other failures. ArithmeticExpParser.parseNumber throws it using the single-string constructor
 * with a fixed text.
 */
package br.com.r4j.commons.parse;

import br.com.r4j.commons.exception.KeyBasedException;

/**
 * Unsolvable parsing problem
 */
public class ParseException extends KeyBasedException {

	/**
	 * Wraps an earlier ParseException as the cause.
	 */
	public ParseException(ParseException cause) {
		super(cause);
	}

	public ParseException( String strMessqageKey ) {
		super( strMessqageKey );
	}

	public ParseException( String strMessqageKey, String[] strArgs ) {
		super( strMessqageKey, strArgs );
	}

	public ParseException( String strMessqageKey, Throwable cause ) {
		super( strMessqageKey, cause );
	}

	public ParseException( String strMessqageKey, String[] strArgs, Throwable cause ) {
		super( strMessqageKey, strArgs, cause );
	}

	/**
	 * The overloads that take clsSource also pass the class that raised the error.
	 */
	public ParseException( Class clsSource, String strMessqageKey ) {
		super( clsSource, strMessqageKey );
	}

	public ParseException( Class clsSource, String strMessqageKey, String[] strArgs ) {
		super( clsSource, strMessqageKey, strArgs );
	}

	public ParseException( Class clsSource, String strMessqageKey, Throwable cause ) {
		super( clsSource, strMessqageKey, cause );
	}

	public ParseException( Class clsSource, String strMessqageKey, String[] strArgs, Throwable cause ) {
		super( clsSource, strMessqageKey, strArgs, cause );
	}

	public ParseException( Class clsSource, String strMessqageKey, String strDetail ) {
		super( clsSource, strMessqageKey, strDetail );
	}

	public ParseException( Class clsSource, String strMessqageKey, String[] strArgs, String strDetail ) {
		super( clsSource, strMessqageKey, strArgs, strDetail );
	}

	public ParseException( Class clsSource, String strMessqageKey, String strDetail, Throwable cause ) {
		super( clsSource, strMessqageKey, strDetail, cause );
	}

	public ParseException( Class clsSource, String strMessqageKey, String[] strArgs, String strDetail, Throwable cause ) {
		super( clsSource, strMessqageKey, strArgs, strDetail, cause );
	}
}
