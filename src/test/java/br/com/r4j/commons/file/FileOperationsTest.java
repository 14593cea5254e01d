/*
 * Runs FileOperations, FileSystem, FileComparator and this package's Files class on small files in
 * a JUnit temporary folder, then compares the bytes or text they write. Inputs are made with
 * FileProgramsTest.write, which also creates parent folders. Each test builds its own files, so no
 * test depends on another.
 */
package br.com.r4j.commons.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import br.com.r4j.commons.util.StringOperations;

public class FileOperationsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Decodes the whole file as UTF-8, so accented output compares as text.
	 */
	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private File lines(String name, String... lines) throws Exception {
		// Joins the lines with "\n" and adds one more, so every line in the file, the last
		// included, ends with a newline.
		return FileProgramsTest.write(new File(tmp.getRoot(), name), String.join("\n", lines) + "\n");
	}

	@Test
	public void splitOnAnExactMultipleAndMergeOverALongerFile() throws Exception {
		File in = tmp.newFile("in");
		// 4096 bytes is exactly two parts of 2048; the nonzero last byte shows the final byte
		// survives the split and merge.
		byte[] data = new byte[4096];
		data[4095] = 7;
		Files.write(in.toPath(), data);
		String base = new File(tmp.getRoot(), "p").getPath();
		FileOperations.getInstance().splitFile(in.getPath(), base, ".x", 2048);
		// An exact multiple gives only parts 0 and 1, with no empty third part.
		assertFalse(new File(base + "2.x").exists());
		File out = tmp.newFile("out");
		// The output file already holds 5000 bytes, more than the 4096 merged. The comparison
		// passes only if merging replaces the old content, rather than writing over its start and
		// leaving 904 stale bytes.
		Files.write(out.toPath(), new byte[5000]);
		FileOperations.getInstance().mergeFiles(base, ".x", out.getPath(), 2);
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
	}

	@Test
	public void getFilesWithControllerListsEachKeptFolderOnce() throws Exception {
		File root = tmp.newFolder("r");
		FileProgramsTest.write(new File(root, "f0"), "");
		FileProgramsTest.write(new File(root, "a/f1"), "");
		FileProgramsTest.write(new File(root, "b/f2"), "");
		FileProgramsTest.write(new File(root, "b/c/f3"), "");
		FileProgramsTest.write(new File(root, "d/f4"), "");
		// The controller hides the files of folders named b but still lets the search go into
		// them. So f2 is skipped and f3 in b/c is listed, and a length of 4 shows no folder's
		// files appear twice.
		File[] files = FileSystem.getFiles(root, FileSystem.clsFileAcceptor, new DirectoryAccessorController() {
			public boolean returnDirectoryContent(File flDir) { return !flDir.getName().equals("b"); }
			public boolean searchForSubdirectories(File flDir) { return true; }
		}, true);
		TreeSet names = new TreeSet();
		for (int i = 0; i < files.length; i++) names.add(files[i].getName());
		assertEquals(4, files.length);
		assertEquals("[f0, f1, f3, f4]", names.toString());
	}

	@Test
	public void sortedHierarchyFileUsesCollatorOrder() throws Exception {
		HashMap map = new HashMap();
		HashMap sub = new HashMap();
		// The keys and list items include accented letters, so the expected order follows a
		// collator rather than char codes: é sorts between e and f, and Á between a and b.
		sub.put("z", new ArrayList(Arrays.asList("b", "Á", "a")));
		map.put("é", sub);
		map.put("f", "v");
		// A null value writes the key alone, with no child lines.
		map.put("e", null);
		File out = new File(tmp.getRoot(), "h");
		FileOperations.getInstance().createSortedHierarchyFileFromTokenMap(out.getPath(), map, "", "", new StringOperations());
		// Each nesting level adds one tab; a plain string value becomes a single child line, as
		// "v" does under f.
		assertEquals("e\né\n\tz\n\t\ta\n\t\tÁ\n\t\tb\nf\n\tv\n", read(out));
	}

	@Test
	public void comparatorCommonDiffAndOrder() throws Exception {
		// Only lines starting with "#" are compared, and "y" has no prefix.
		File base = lines("base", "#A", "x", "#B", "#C");
		File other = lines("other", "#C", "#B", " #B", "y", "#D");
		File res = new File(tmp.getRoot(), "res");
		// #C is in both files but only #B is expected: in other #C comes before #B, and in base
		// after it, and the next test shows common output follows the order of both files.
		FileComparator.commom(base, other, res, "#");
		assertEquals("#B\n", read(res));
		// #D is the only prefixed line of other that base lacks; " #B" matches #B once its leading
		// space is trimmed.
		FileComparator.diff(base, other, res, "#");
		assertEquals("#D\n", read(res));
		// order sorts the prefixed lines of other and keeps duplicates: " #B" is trimmed to a
		// second "#B", and "y" is dropped.
		FileComparator.order(other, res, "#");
		assertEquals("#B\n#B\n#C\n#D\n", read(res));
	}

	@Test
	public void comparatorCommonKeepsTheOrderOfBothFiles() throws Exception {
		File res = new File(tmp.getRoot(), "res");
		// With an empty prefix every line counts; the expected result is A then D, not every
		// shared line.
		FileComparator.commom(lines("1", "A", "B", "C", "D", "E"), lines("2", "A", "E", "B", "D", "C"), res, "");
		assertEquals("A\nD\n", read(res));
	}

	@Test
	public void filesSplitsDirListsAndNames() throws Exception {
		// The doubled path separator leaves an empty entry, which is skipped, so only two folders
		// come back.
		File[] dirs = br.com.r4j.commons.file.Files.getArrayOfDirs("/a" + File.pathSeparator + File.pathSeparator + "/b");
		assertArrayEquals(new File[] {new File("/a"), new File("/b")}, dirs);
		// The trailing slash is ignored, so the last folder name is "b".
		assertEquals("b", br.com.r4j.commons.file.Files.getLastDirectory("/a/b/"));
		List paths = br.com.r4j.commons.file.Files.files2Paths(Arrays.asList(dirs));
		// Turning the files into paths and back gives an equal list.
		assertEquals(Arrays.asList(dirs), br.com.r4j.commons.file.Files.paths2Files(paths));
	}

	@Test
	public void deleteAllLeavesWhatALinkPointsTo() throws Exception {
		File kept = FileProgramsTest.write(new File(tmp.newFolder("outside"), "kept"), "k");
		File dir = tmp.newFolder("dir");
		// The link inside dir points to a folder outside it. deleteAll must remove the link itself
		// and not follow it, which is why kept still exists afterwards.
		Files.createSymbolicLink(new File(dir, "link").toPath(), kept.getParentFile().toPath());
		assertTrue(FileSystem.deleteAll(dir));
		assertFalse(dir.exists());
		assertTrue(kept.exists());
	}

	@Test(timeout = 5000)
	public void streamsAreWrittenToTheirEndAndEmptyMatchesEnd() throws Exception {
		// the second part is not yet available when the first is read
		File out = new File(tmp.getRoot(), "w");
		// SequenceInputStream hands out the bytes of its first stream before it moves on to the
		// second, so a single read returns only "ab". All four bytes in the file show the write
		// goes on to the end of the stream, and the timeout turns an endless loop into a failure.
		FileSystem.write(out, new SequenceInputStream(new ByteArrayInputStream("ab".getBytes()), new ByteArrayInputStream("cd".getBytes())));
		assertEquals("abcd", read(out));
		// "b*" also matches the empty string, and those empty matches are expected as tokens
		// beside "bb", three in all.
		assertEquals(Arrays.asList("", "bb", ""), FileSystem.findTokens(FileProgramsTest.write(new File(tmp.getRoot(), "t"), "abba"), "b*"));
	}
}
