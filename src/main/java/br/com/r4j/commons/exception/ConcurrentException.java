/*
 * Unchecked exception that only passes an optional message to RuntimeException and adds no state
 * of its own.
 */
package br.com.r4j.commons.exception;

public class ConcurrentException extends RuntimeException {
	public ConcurrentException() {
		super();
	}
	public ConcurrentException(String menssagem) {
		super(menssagem);
	}
}
