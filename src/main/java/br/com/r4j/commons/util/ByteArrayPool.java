package br.com.r4j.commons.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps returned byte arrays by length and hands them out again. Only lengths from 1 to
 * MAX_SIZE are pooled. Arrays handed out keep their old contents.
 */
public class ByteArrayPool {

	private static final int MAX_SIZE = 65536;

	/**
	 * Shared by all callers; every access to it goes through the synchronized methods.
	 */
	private static final HashMap mapFree = new HashMap();

	public static synchronized byte[] getArray(int size) throws OutOfPoolBoundsException {
		checkBounds(size);
		ArrayList list = (ArrayList) mapFree.get(Integer.valueOf(size));
		// With no free array of that length, a new zero-filled one is made.
		if (list == null || list.isEmpty()) return new byte[size];
		// Takes the one returned last, so each list shrinks from its end.
		return (byte[]) list.remove(list.size() - 1);
	}

	public static synchronized void returnArray(byte[] array) throws OutOfPoolBoundsException {
		// An array outside the bounds is refused with an exception and never pooled.
		checkBounds(array.length);
		ArrayList list = (ArrayList) mapFree.get(Integer.valueOf(array.length));
		if (list == null) mapFree.put(Integer.valueOf(array.length), list = new ArrayList());
		list.add(array);
	}

	private static void checkBounds(int size) throws OutOfPoolBoundsException {
		if (size < 1 || size > MAX_SIZE) throw new OutOfPoolBoundsException("Array size out of pool bounds: " + size);
	}
}
