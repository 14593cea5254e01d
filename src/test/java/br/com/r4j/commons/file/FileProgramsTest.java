/*
 * Runs the command-line programs of this package through their main methods on files made in a
 * temporary folder, then checks the files and folders they leave behind. write is the file helper
 * the other file tests use as well. confAndChars builds the arguments the two renaming programs
 * share: a configuration file, the target folder, an optional middle name, then a file of
 * characters to replace and a file of their replacements.
 */
package br.com.r4j.commons.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileProgramsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static File write(File f, String text) throws Exception {
		// Creating missing parent folders lets callers pass nested paths such as "ção/é.txt".
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private String[] confAndChars(File dir, String mid) throws Exception {
		File conf = write(new File(tmp.getRoot(), "conf.xml"), "<property><x>1</x></property>");
		// The two files pair characters by position, and the tests below show ç becoming c, ã
		// becoming a and é becoming e.
		File in = write(new File(tmp.getRoot(), "in.txt"), "çãé");
		File out = write(new File(tmp.getRoot(), "out.txt"), "cae");
		// When a middle name is given, it goes between the folder and the two character files.
		return mid == null ? new String[] {conf.getPath(), dir.getPath(), in.getPath(), out.getPath()}
				: new String[] {conf.getPath(), dir.getPath(), mid, in.getPath(), out.getPath()};
	}

	@Test
	public void fileSplitterSplitsIntoPartsOfTheSizeOverwritingOldParts() throws Exception {
		File in = tmp.newFile("in.bin");
		// With size "2", the 6000 bytes become parts of 2048, 2048 and 1904 bytes (2048 + 2048 +
		// 1904 = 6000).
		Files.write(in.toPath(), new byte[6000]);
		String base = new File(tmp.getRoot(), "part").getPath();
		// A stale part 2 of 3000 bytes already exists; its new length of 1904 shows it was
		// replaced, not appended to or left alone.
		Files.write(new File(base + "2.p").toPath(), new byte[3000]);

		FileSplitter.main(new String[] {in.getPath(), base, "p", "2"});

		assertEquals(2048, new File(base + "0.p").length());
		assertEquals(2048, new File(base + "1.p").length());
		assertEquals(1904, new File(base + "2.p").length());
		assertFalse(new File(base + "3.p").exists());
	}

	@Test
	public void filenamesCharReplacerRenamesFilesAndFolders() throws Exception {
		File dir = tmp.newFolder("d");
		write(new File(dir, "ção/é.txt"), "x");

		FilenamesCharReplacer.main(confAndChars(dir, null));

		assertTrue(new File(dir, "cao/e.txt").isFile());
		assertFalse(new File(dir, "ção").exists());
	}

	@Test
	public void directoryInserterMovesContentIntoTheMiddleFolder() throws Exception {
		File root = tmp.newFolder("root");
		write(new File(root, "s1/ã.txt"), "x");
		write(new File(root, "s1/dç/é"), "y");
		write(new File(root, "s2/b"), "z");

		DirectoryInserter.main(confAndChars(root, "mid"));

		assertTrue(new File(root, "s1/mid/a.txt").isFile());
		assertTrue(new File(root, "s1/mid/dc/e").isFile());
		assertTrue(new File(root, "s2/mid/b").isFile());
		// s1 holds only the middle folder afterwards, so everything it had was moved in, with
		// replaced characters in its file and folder names.
		assertEquals(1, new File(root, "s1").list().length);
	}

	@Test
	public void fileSystemMainCopiesReplacingPublic() throws Exception {
		write(new File(tmp.getRoot(), "rob/util/FileSystem.java"), "public class A { public int a; }\n");
		// main reads the relative path rob/util/FileSystem.java, so it runs in a child JVM whose
		// working folder is the temporary root; inheritIO shows its output in the test log.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), FileSystem.class.getName()).directory(tmp.getRoot()).inheritIO().start();
		assertEquals(0, p.waitFor());
		String text = new String(Files.readAllBytes(new File(tmp.getRoot(), "rob/util/copy of FileSystem.java").toPath()), StandardCharsets.UTF_8);
		// The copy is written beside the source with "copy of " before its name, and every
		// "public" is turned into "private".
		assertEquals("private class A { private int a; }\n", text);
	}
}
