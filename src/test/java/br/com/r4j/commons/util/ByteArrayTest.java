/*
 * Builds a ByteArray from direct writes, a ByteArrayHolder slice, another ByteArray and a
 * prepended byte. It then checks the exact bytes, both as an array and streamed into a pooled
 * output stream. Arrays and Collections here are this package's own classes, not java.util ones.
 * Further tests cover the modified-UTF-8 writer and the bounds of ByteArrayPool.
 */
package br.com.r4j.commons.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import br.com.r4j.commons.io.ByteArrayOutputStreamPool;

public class ByteArrayTest {

	@Test
	public void byteArraysPoolsAndArrays() throws Exception {
		ByteArray inner = new ByteArray(8);
		inner.writeShort(0x0102);
		ByteArray ba = new ByteArray(8, 2);
		ba.writeByte(9);
		// Ints are written high byte first: 0x0A0B0C0D gives 10, 11, 12, 13.
		ba.writeInt(0x0A0B0C0D);
		ba.writeInt(-1); // a fresh buffer: 5 of the 8 bytes are used
		ByteArrayHolder h = new ByteArrayHolder();
		h.array = new byte[] {0, 7, 8, 0};
		h.offset = 1;
		h.size = 2;
		// The holder contributes only its bytes 1 and 2, that is 7 and 8.
		ba.append(h);
		ba.append(inner);
		// 5 is put ahead of everything written so far.
		ba.appendToBeginning(new byte[] {5});
		// The long takes 8 bytes, high first, so 3 is the last byte.
		ba.writeLong(3);
		// 22 bytes: 1 + 1 + 4 + 4 + 2 + 2 + 8.
		byte[] all = {5, 9, 10, 11, 12, 13, -1, -1, -1, -1, 7, 8, 1, 2, 0, 0, 0, 0, 0, 0, 0, 3};
		assertEquals(all.length, ba.getSize());
		assertArrayEquals(all, ba.toArray());
		ByteArrayOutputStreamPool pool = new ByteArrayOutputStreamPool();
		ByteArrayOutputStream out = pool.get();
		ba.streamCopy(out);
		assertArrayEquals(all, out.toByteArray());
		pool.put(out);
		// A stream that was put back is the one handed out next.
		assertSame(out, pool.get());
		ba.dispose();
		byte[] b = {1, 0, 2, 0};
		assertEquals(2, Arrays.removeBytes(b, (byte) 0));
		int[] v = {30, 10, 20}, idx = {0, 1, 2};
		Arrays.sort(v, idx, 0, 3);
		// idx is reordered by the values in v: 10 is at index 1, 20 at index 2 and 30 at index 0.
		assertArrayEquals(new int[] {1, 2, 0}, idx);
		assertEquals(List.of(0, 5, 10, 12), Collections.createIntegerListFromPA(0, 5, 4, 0, 12));
		HashMap m = new HashMap();
		Collections.putInList(m, "k", "a");
		// Values put under the same key build up a list in the order they were put.
		Collections.putInList(m, "k", "b");
		assertEquals(List.of("a", "b"), m.get("k"));
	}

	@Test
	public void jvmFormatKeepsAllBytes() throws Exception {
		ByteArray ba = new ByteArray();
		// Bytes 1 to 3 ("abc") are written after a two-byte length, so readUTF can read them back.
		ba.writeByteArrayConvertingToJVMFormat("xabcy".getBytes("ISO-8859-1"), 1, 3);
		// A zero byte becomes C0 80, so its length prefix is 2.
		ba.writeByteArrayConvertingToJVMFormat(new byte[] {0}, 0, 1);
		byte[] out = ba.toArray();
		assertArrayEquals(new byte[] {0, 3, 'a', 'b', 'c', 0, 2, (byte) 0xC0, (byte) 0x80}, out);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(out));
		assertEquals("abc", in.readUTF());
		assertEquals("\0", in.readUTF());
	}

	@Test
	public void poolBounds() throws Exception {
		byte[] a = ByteArrayPool.getArray(10);
		ByteArrayPool.returnArray(a);
		assertSame(a, ByteArrayPool.getArray(10));
		try {
			// A size of 0 is outside the pool's bounds and throws OutOfPoolBoundsException.
			ByteArrayPool.getArray(0);
			fail();
		} catch (OutOfPoolBoundsException e) {
		}
	}
}
