/*
 * Unchecked exception that only passes an optional message to RuntimeException.
 */
package br.com.r4j.commons.exception;

public class WrongValueException extends RuntimeException {
    public WrongValueException() {
        super();
    }
    public WrongValueException(String menssagem) {
        super(menssagem);
    }
}
