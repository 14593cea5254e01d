package br.com.r4j.commons.exception;

/**
 * Unchecked exception for a parameter the method can't work with.
 */
public class InvalidParamException extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare it; the message is passed on.
	 */
	public InvalidParamException(String menssagem) {
		super(menssagem);
	}
}
