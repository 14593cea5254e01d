package br.com.r4j.commons.util;

/**
 * Thrown when an array size is outside the sizes a pool keeps.
 */
public class OutOfPoolBoundsException extends Exception {

	/**
	 * Checked, so callers of ByteArrayPool must handle it or declare it.
	 */
	public OutOfPoolBoundsException(String msg) {
		super(msg);
	}
}
