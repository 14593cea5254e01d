/*
 * Frames records each int-pixel delivery as one ARGB frame. Each test starts a producer, polls
 * until enough frames arrive, stops it, and checks sizes and sample pixels by index (row times
 * width plus column).
 */
package br.com.r4j.image.imageproducers;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

/**
 * The producers feed frames to their consumers from their own thread until stopped.
 */
public class ImageProducersTest {

	/** Keeps every frame it gets as ARGB ints. */
	static class Frames implements ImageConsumer {
		final List<int[]> frames = new ArrayList<int[]>();
		int width, height;
		public void setDimensions(int w, int h) { width = w; height = h; }
		public void setProperties(Hashtable<?, ?> p) {}
		public void setColorModel(ColorModel m) {}
		public void setHints(int h) {}
		/**
		 * Byte-pixel deliveries are ignored and add no frame.
		 */
		public void setPixels(int x, int y, int w, int h, ColorModel m, byte[] p, int off, int scan) {}
		/**
		 * Reads w*h ints from off onward, so it assumes rows are packed with scan equal to w. The
		 * ColorModel turns each value into ARGB.
		 */
		public synchronized void setPixels(int x, int y, int w, int h, ColorModel m, int[] p, int off, int scan) {
			int[] argb = new int[w * h];
			for (int i = 0; i < argb.length; i++) argb[i] = m.getRGB(p[off + i]);
			frames.add(argb);
		}
		public void imageComplete(int status) {}
		synchronized int[] frame(int i) { return frames.get(i); }
		/**
		 * Polls at most 100 times at 50 ms each, about five seconds, before failing.
		 */
		void await(int n) throws InterruptedException {
			for (int i = 0; i < 100 && frames.size() < n; i++) Thread.sleep(50);
			assertTrue(frames.size() >= n);
		}
	}

	static BufferedImage filled(Color c) {
		BufferedImage img = new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 3; y++) for (int x = 0; x < 4; x++) img.setRGB(x, y, c.getRGB());
		return img;
	}

	@Test
	public void flipperPlaysItsImagesInTurn() throws Exception {
		FlipperImageProducer p = new FlipperImageProducer(new Image[] {filled(Color.red), filled(Color.green)});
		Frames c = new Frames();
		p.startProduction(c);
		c.await(3);
		p.stop();
		assertEquals(4, c.width);
		assertEquals(3, c.height);
		// Index 5 is row 1, column 1 of a 4-wide frame, and the frames alternate red, green, red.
		assertEquals(Color.red.getRGB(), c.frame(0)[5]);
		assertEquals(Color.green.getRGB(), c.frame(1)[5]);
		assertEquals(Color.red.getRGB(), c.frame(2)[5]);
	}

	@Test
	public void nullImageGrowsItsCircleAndStops() throws Exception {
		NullPointerExceptionImageProducer p = new NullPointerExceptionImageProducer();
		Frames c = new Frames();
		p.startProduction(c);
		c.await(2);
		p.stop();
		// The first pause lets a frame in flight land. An unchanged count after the second pause
		// shows that production stopped.
		Thread.sleep(300);
		int n = c.frames.size();
		Thread.sleep(300);
		assertEquals(n, c.frames.size());
		assertEquals(40, c.width);
		// The width is 40, so these are pixel (20,20) and pixel (23,20), three to the right of it.
		int centre = 20 * 40 + 20, ring = 20 * 40 + 23;   // radius 2 in frame 0, 4 in frame 1
		assertEquals(Color.black.getRGB(), c.frame(0)[centre]);
		assertNotEquals(Color.black.getRGB(), c.frame(0)[ring]);
		assertEquals(Color.black.getRGB(), c.frame(1)[ring]);
	}
}
