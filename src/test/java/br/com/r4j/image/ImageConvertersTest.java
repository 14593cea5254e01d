/*
 * Each test draws a 17x9 image with the shared helper and runs a converter main class as a child
 * JVM on the current class path. It then reloads the outputs and checks a red sample near the left
 * and a blue one near the right.
 */
package br.com.r4j.image;

import static br.com.r4j.commons.util.ImageUtilTest.assertColor;
import static br.com.r4j.commons.util.ImageUtilTest.draw;
import static org.junit.Assert.*;

import br.com.r4j.commons.util.ImageUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The two converter programs, run in their own JVM since they end with System.exit.
 */
public class ImageConvertersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Headless so that AWT image code needs no display. inheritIO shows the child's output in the
	 * test log, and a nonzero exit fails the test.
	 */
	static void run(Class<?> main, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), main.getName()));
		cmd.addAll(Arrays.asList(args));
		assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
	}

	static void assertRedBlue(File f, String fmt) {
		// Converted to a BufferedImage so that its pixels can be read.
		BufferedImage img = ImageUtil.copy2BufferedImage(ImageUtil.loadImage(f, fmt));
		assertColor(0xff0000, img, 2, 4, 40);
		assertColor(0x0000ff, img, 14, 4, 40);
	}

	@Test
	public void imageConverterConvertsByExtensionOrByGivenFormats() throws Exception {
		File png = new File(tmp.getRoot(), "a.png");
		ImageUtil.saveImage(draw(17, 9), png, "png");
		File bmp = new File(tmp.getRoot(), "b.bmp");
		// With two arguments, the formats come from the file extensions.
		run(ImageConverter.class, png.getPath(), bmp.getPath());
		assertRedBlue(bmp, "bmp");

		File jpg = new File(tmp.getRoot(), "c.jpg");
		ImageUtil.saveImage(draw(17, 9), jpg, "jpg");
		File out = new File(tmp.getRoot(), "d.img");
		// Explicit formats override the ".img" extension, and the output is read back as PNG.
		run(ImageConverter.class, jpg.getPath(), out.getPath(), "jpg", "png");
		assertRedBlue(out, "png");
	}

	@Test
	public void imageDirectoryConverterConvertsSubfoldersWithR() throws Exception {
		File src = tmp.newFolder("src"), dst = tmp.newFolder("dst");
		ImageUtil.saveImage(draw(17, 9), new File(src, "one.bmp"), "bmp");
		new File(src, "sub").mkdir();
		ImageUtil.saveImage(draw(17, 9), new File(src, "sub/two.bmp"), "bmp");
		run(ImageDirectoryConverter.class, src.getPath(), dst.getPath(), "bmp", "jpg");
		// Without -r, only top-level files are converted and no sub folder appears in dst.
		assertEquals(Arrays.asList("one.jpg"), Arrays.asList(dst.list()));
		run(ImageDirectoryConverter.class, "-r", src.getPath(), dst.getPath(), "bmp", "jpg");
		// With -r, the nested file lands directly in dst, not in dst/sub.
		assertRedBlue(new File(dst, "two.jpg"), "jpg");
	}
}
