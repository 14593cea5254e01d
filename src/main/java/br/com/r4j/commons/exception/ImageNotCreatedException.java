package br.com.r4j.commons.exception;

/**
 * Unchecked exception for an image that could not be created, loaded or saved.
 */
public class ImageNotCreatedException extends RuntimeException {
	/**
	 * The message becomes the exception's detail message, unchanged.
	 */
	public ImageNotCreatedException(String menssagem) {
		super(menssagem);
	}
}
