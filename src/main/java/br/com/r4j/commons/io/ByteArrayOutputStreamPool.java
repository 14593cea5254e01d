/*
 * Pools ByteArrayOutputStream objects as a stack: get pops the most recently returned stream or
 * makes a new one with a 500-byte initial capacity, and put pushes a stream back.
 */
package br.com.r4j.commons.io;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ByteArrayOutputStreamPool {
	

	private static ByteArrayOutputStreamPool singleton = null;

	private static ByteArrayOutputStreamPool getInstance() {
		if (singleton == null) {
			singleton = new ByteArrayOutputStreamPool();
		}
		return singleton;
	}

	
	private java.util.ArrayList	listByteArrayStreams  = null;

	public ByteArrayOutputStreamPool() {
		super();
		listByteArrayStreams = new ArrayList();
	}

	/**
	 * Both methods synchronize on the pool instance, so threads can share one pool.
	 */
	public synchronized ByteArrayOutputStream get() {
		if (listByteArrayStreams.size() > 0) {
			return (ByteArrayOutputStream)listByteArrayStreams.remove(listByteArrayStreams.size()-1);
		} else {
			return new ByteArrayOutputStream(500);			
		}
	}
	
	public synchronized void put(ByteArrayOutputStream aStrm) {
		listByteArrayStreams.add(aStrm);
	}

}
