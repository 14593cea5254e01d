package br.com.r4j.commons.activeobject;

/**
 * This exception should be thrown by a implementation of runWork()
 * when detecting InterruptedException.
 */
public class RuntimeInterruptedException extends RuntimeException {

	/**
	 * InterruptedException encapsulada.
	 */
	private InterruptedException internalException = null;

	/**
	 * Wraps a checked InterruptedException so code whose signature cannot throw it, such as
	 * Runnable.run, can still end the run loop as a stop.
	 */
	public RuntimeInterruptedException(InterruptedException e) {
		this.internalException = e;
	}

	/**
	 * Returns the wrapped exception given at construction; it may be null if null was passed in.
	 */
	public InterruptedException getInterruptedException() {
		return this.internalException;
	}
}
