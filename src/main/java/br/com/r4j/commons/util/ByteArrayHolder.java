package br.com.r4j.commons.util;

/**
 * A slice of a byte array: size bytes from offset.
 */
public class ByteArrayHolder {

	public byte[] array;
	public int offset;
	/**
	 * The number of bytes from offset, not an end index.
	 */
	public int size;
}
