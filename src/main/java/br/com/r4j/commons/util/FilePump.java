package br.com.r4j.commons.util;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an input stream to an output stream until end of stream or kill(); ScriptRunner runs one
 * per output of its process.
 */
public class FilePump implements Runnable{

	private InputStream					in				= null;
	private OutputStream				out				= null;
	/**
	 * Volatile so that a kill() from another thread is seen by the copy loop.
	 */
	private volatile boolean		bKilled		= false;

	public FilePump(InputStream in, OutputStream out){
		this.in							= in;
		this.out						= out;
	}

	public void run(){
		byte[]	buffer				= new byte[4096];
		try{
			int	n;
			// kill() is checked between reads, so a read that blocks still finishes first.
			while( !bKilled && (n = in.read(buffer)) != -1 ){
				out.write(buffer, 0, n);
			}
			// Reached only when the loop ends; after an exception there is no flush.
			out.flush();
		}catch(Exception exp){
			System.err.println("FilePump:run:Exception exp -> "+exp.getMessage());
		}
	}

	public void kill(){
		bKilled							= true;
	}
}
