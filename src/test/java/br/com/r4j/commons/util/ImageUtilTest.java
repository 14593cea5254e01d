/*
 * Round-trips ImageUtil's save and load through PNG, BMP and JPEG, and runs its main in a child
 * JVM. It also checks that saving as gif fails, the BitmapImage row layout, and the metadata
 * ImageUtil reads from a JPEG built here. draw makes a two-colour image, so a colour check can
 * tell which half a pixel came from. assertColor lets lossy formats pass within a per-channel
 * tolerance.
 */
package br.com.r4j.commons.util;

import static org.junit.Assert.*;

import br.com.r4j.commons.exception.ImageNotCreatedException;
import br.com.r4j.image.BitmapImage;

import com.drew.metadata.Tag;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ImageUtil loading, saving and metadata, and the BMP codec it falls back on.
 */
public class ImageUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Left half red, right half blue. */
	public static BufferedImage draw(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, w / 2, h);
		g.setColor(Color.blue);
		// The right half starts at w / 2 and is w - w / 2 wide, so odd widths are fully covered:
		// for 17, red is columns 0 to 7 and blue is 8 to 16.
		g.fillRect(w / 2, 0, w - w / 2, h);
		g.dispose();
		return img;
	}

	public static void assertColor(int rgb, BufferedImage img, int x, int y, int tolerance) {
		Color a = new Color(rgb), b = new Color(img.getRGB(x, y));
		// Every channel must be within the tolerance, and the failure message shows both colours.
		assertTrue(a + " != " + b, Math.abs(a.getRed() - b.getRed()) <= tolerance
				&& Math.abs(a.getGreen() - b.getGreen()) <= tolerance && Math.abs(a.getBlue() - b.getBlue()) <= tolerance);
	}

	@Test
	public void savesAndLoadsPngBmpAndJpegKeepingTheColours() throws Exception {
		for (String fmt : new String[] {"png", "bmp", "jpg"}) {
			File f = new File(tmp.getRoot(), "a." + fmt);
			// The width of 17 is odd, and the sampled pixels at x = 2 and x = 14 sit well inside
			// each half, away from the edge that JPEG blurs.
			ImageUtil.saveImage(draw(17, 9), f.getPath(), fmt);
			BufferedImage back = ImageUtil.copy2BufferedImage(ImageUtil.loadImage(f.getPath()));
			assertEquals(fmt, 17, back.getWidth());
			assertEquals(fmt, 9, back.getHeight());
			// JPEG is lossy, so it gets a tolerance of 40; PNG and BMP must match exactly.
			int tol = fmt.equals("jpg") ? 40 : 0;
			assertColor(0xff0000, back, 2, 4, tol);
			assertColor(0x0000ff, back, 14, 4, tol);
		}
	}

	/** main, with the cmd.exe stand-in first on PATH, copies and loads the image round after round. */
	@Test
	public void mainCopiesTheImageInALoop() throws Exception {
		File pic = new File(tmp.getRoot(), "pic.jpg");
		ImageUtil.saveImage(draw(8, 8), pic.getPath(), "jpg");
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), ImageUtil.class.getName(), pic.getPath()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		// The project's stubs folder goes first on PATH, so any command the child starts by name
		// is found there before the system's own.
		pb.environment().put("PATH", new File("stubs").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		Process p = pb.start();
		try {
			// Waits up to 300 × 100 ms = 30 s for at least three entries in the temporary root,
			// and fails at once if the child exits early.
			for (int i = 0; i < 300 && tmp.getRoot().list().length < 3; i++) {
				assertTrue(p.isAlive());
				Thread.sleep(100);
			}
			assertTrue(tmp.getRoot().list().length >= 3);
		} finally {
			// The child loops and never ends on its own, so it is killed once the check is over.
			p.destroy();
		}
	}

	@Test(expected = ImageNotCreatedException.class)
	public void savingAnUnknownFormatFails() {
		ImageUtil.saveImage(draw(2, 2), new File(tmp.getRoot(), "a.gif").getPath(), "gif");
	}

	@Test
	public void bitmapImageWritesAndReadsPaddedRowsBottomUp() throws Exception {
		BitmapImage bmp = new BitmapImage();
		bmp.setImage(draw(5, 3));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.writeBitmap(out);
		// A 54-byte header, then 3 rows of 5 × 3 = 15 bytes, each padded with 1 byte to 16, a
		// multiple of 4: 54 + 48 = 102.
		assertEquals(54 + (5 * 3 + 1) * 3, out.size());
		BitmapImage back = new BitmapImage();
		back.readBitmap(new ByteArrayInputStream(out.toByteArray()));
		// Every pixel must come back exactly where it was, so rows stored bottom-up are read back
		// top-down.
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 5; x++)
				assertEquals(draw(5, 3).getRGB(x, y), back.getImage().getRGB(x, y));
	}

	/** A JPEG whose APP1 segment holds EXIF Make "R4J" and Orientation 6. */
	static File exifJpeg(File f) throws Exception {
		byte[] exif = {'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8, 0, 2,
				1, 0x0f, 0, 2, 0, 0, 0, 4, 'R', '4', 'J', 0,
				1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		BufferedImage img = draw(8, 8);
		ImageWriter w = ImageIO.getImageWritersByFormatName("jpeg").next();
		IIOMetadata md = w.getDefaultImageMetadata(new ImageTypeSpecifier(img), null);
		String fmt = "javax_imageio_jpeg_image_1.0";
		IIOMetadataNode root = (IIOMetadataNode) md.getAsTree(fmt);
		// An "unknown" marker node carries raw segment bytes as its user object. Appending it to
		// markerSequence and setting the tree back makes the writer include the segment in the
		// file.
		IIOMetadataNode app1 = new IIOMetadataNode("unknown");
		app1.setAttribute("MarkerTag", "225");
		app1.setUserObject(exif);
		root.getElementsByTagName("markerSequence").item(0).appendChild(app1);
		md.setFromTree(fmt, root);
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(f)) {
			w.setOutput(ios);
			w.write(new IIOImage(img, null, md));
		}
		return f;
	}

	@Test
	public void readsExifMetadataOfAJpeg() throws Exception {
		String path = exifJpeg(tmp.newFile("photo.jpeg")).getPath();
		// Make is read through its tag description, and Orientation through its numeric tag id
		// 0x0112.
		assertEquals("R4J", ((Tag) ImageUtil.getExifMetadata(path).get("Make")).getDescription());
		assertEquals(6, ImageUtil.getIntExifMetadataByHex(path, 0x0112));
		// The expected result is that the full metadata map and the EXIF map list the same tag
		// names for this file.
		assertEquals(ImageUtil.getExifMetadata(path).keySet(), ImageUtil.getImageMetadata(path).keySet());
		HashMap exifDir = ImageUtil.getImageMetadata(path, "Exif");
		assertTrue(exifDir.toString(), exifDir.containsKey("Make") && exifDir.containsKey("Orientation"));
		// The file has no IPTC section, so that map is empty.
		assertTrue(ImageUtil.getImageMetadata(path, "Iptc").isEmpty());
		// The path names no real file, so the map comes back empty rather than raising an error.
		assertTrue(ImageUtil.getImageMetadata(draw(1, 1).toString() + ".bmp").isEmpty());
	}
}
