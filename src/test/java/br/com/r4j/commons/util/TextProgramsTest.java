/*
 * Runs the main method of each text tool on UTF-8 files in a temporary folder and compares the
 * output files. Non-ASCII input such as "ação" checks that characters survive the read and the
 * write.
 */
package br.com.r4j.commons.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextProgramsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates parent folders so names such as "in/a.txt" work.
	 */
	private File write(String name, String text) throws Exception {
		File fl = new File(tmp.getRoot(), name);
		fl.getParentFile().mkdirs();
		Files.write(fl.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return fl;
	}

	private String read(File fl) throws Exception {
		return new String(Files.readAllBytes(fl.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void acentosToHtmlCodes() throws Exception {
		File in = write("in.txt", "Olá & ação");
		File out = new File(tmp.getRoot(), "out.txt");
		// Arguments are input, output, "all" and the charset. Non-ASCII letters and '&' become
		// decimal references: á 225, & 38, ç 231, ã 227.
		Acentos2HTMLCodeConverter.main(new String[] {in.getPath(), out.getPath(), "all", "UTF-8"});
		assertEquals("Ol&#225; &#38; a&#231;&#227;o", read(out));
	}

	// the \s of the expression is a quote; the replacement's \n is a newline and $1 stays literal
	@Test
	public void regExpRunnerKeepsCharset() throws Exception {
		File in = write("in.txt", "it's café\n");
		File out = new File(tmp.getRoot(), "out.txt");
		// The apostrophe is the only match, so "it's" splits into "it[$1]" and a new line starting
		// with "s café"; the é comes through unchanged.
		RegExpRunner.main(new String[] {in.getPath(), out.getPath(), "[$1]\\n", "\\s"});
		assertEquals("it[$1]\ns café\n", read(out));
	}

	@Test
	public void stringReplacerRunnerKeepsCharset() throws Exception {
		File in = write("in.txt", "ação ação\n");
		File out = new File(tmp.getRoot(), "out.txt");
		// The space between the words becomes the double quote written here as \d. The ç and ã
		// stay intact in UTF-8.
		StringReplacerRunner.main(new String[] {in.getPath(), out.getPath(), "\\d", " ", "+"});
		assertEquals("ação\"ação\n", read(out));
	}

	@Test
	public void replaceFilesFromExpRegList() throws Exception {
		write("in/a.txt", "foo bar foo");
		write("in/b.txt", "bar");
		// Each map line is a tab-separated pattern and replacement. Every file in the input folder
		// is written under the same name into dirOut.
		File map = write("map.txt", "foo\tbaz\nbar\tqux\n");
		File dirOut = tmp.newFolder("out");
		ReplaceFilesFromExpRegList.main(new String[] {new File(tmp.getRoot(), "in").getPath(), dirOut.getPath(), map.getPath()});
		assertEquals("baz qux baz", read(new File(dirOut, "a.txt")));
		assertEquals("qux", read(new File(dirOut, "b.txt")));
		// stop on first found: only the first matching pair is applied to each file
		ReplaceFilesFromExpRegList.main(new String[] {new File(tmp.getRoot(), "in").getPath(), dirOut.getPath(), map.getPath(), "TRUE"});
		// a.txt matches foo first, so its bar stays. b.txt has no foo, so bar is its first match
		// and still becomes qux.
		assertEquals("baz bar baz", read(new File(dirOut, "a.txt")));
		assertEquals("qux", read(new File(dirOut, "b.txt")));
	}

	@Test
	public void createFilesFromTemplateReplacingFromList() throws Exception {
		File tpl = write("tpl.txt", "Hello NAME, NAME!");
		File symbols = write("symbols.txt", "ana\nbia\n");
		String base = new File(tmp.getRoot(), "out_").getPath();
		// The expression N.ME matches NAME, and every match is replaced. Each symbol line yields a
		// file named base + symbol + ".txt".
		CreateFilesFromTemplateReplacingFromList.main(new String[] {tpl.getPath(), "N.ME", symbols.getPath(), "[enter]", base, ".txt"});
		assertEquals("Hello ana, ana!", read(new File(base + "ana.txt")));
		assertEquals("Hello bia, bia!", read(new File(base + "bia.txt")));
	}

	@Test
	public void createFileFromTemplateReplacing() throws Exception {
		File tpl = write("tpl.txt", "  <li>SYM</li>\nid=SYM\n");
		File list = write("list.txt", "a\nb\n");
		File out = new File(tmp.getRoot(), "out/list.txt");
		// The template repeats once per list line with SYM replaced. Its leading spaces are
		// dropped, and the missing "out" folder is created by the tool, not by the test.
		CreateFileFromTemplateReplacing.main(new String[] {out.getPath(), tpl.getPath(), "SYM", list.getPath()});
		assertEquals("<li>a</li>\nid=a\n<li>b</li>\nid=b\n", read(out));
		// "inc 10 5 3" means start 10, step 5, three items, giving 10, 15 and 20. This run
		// overwrites the file from the list run.
		CreateFileFromTemplateReplacing.main(new String[] {out.getPath(), tpl.getPath(), "SYM", "inc", "10", "5", "3"});
		assertEquals("<li>10</li>\nid=10\n<li>15</li>\nid=15\n<li>20</li>\nid=20\n", read(out));
	}

	@Test
	public void createFileFromTemplateReplacingWithHeaderFooter() throws Exception {
		File tpl = write("tpl.txt", "<li>SYM</li>");
		File header = write("h.txt", " <ul> \n");
		File footer = write("f.txt", "</ul>");
		File out = new File(tmp.getRoot(), "out.txt");
		CreateFileFromTemplateReplacingWithHeaaderFooter.main(new String[] {out.getPath(), tpl.getPath(), "SYM",
				write("list.txt", "a\nb").getPath(), header.getPath(), footer.getPath()});
		// The header " <ul> " comes out trimmed as "<ul>". The list file lacks a final newline yet
		// still gives two items, and the footer ends with a newline.
		assertEquals("<ul>\n<li>a</li>\n<li>b</li>\n</ul>\n", read(out));
		CreateFileFromTemplateReplacingWithHeaaderFooter.main(new String[] {out.getPath(), tpl.getPath(), "SYM",
				"inc", "0", "2", "2", header.getPath(), footer.getPath()});
		// "inc 0 2 2" gives the items 0 and 2 between the same header and footer.
		assertEquals("<ul>\n<li>0</li>\n<li>2</li>\n</ul>\n", read(out));
	}

	// each output file is named label_template in the working folder, or 1_, 2_… for "incr"
	@Test
	public void createFromTemplateReplacing() throws Exception {
		File tpl = write("tpl.txt", "name=SYM\n");
		File list = write("list.txt", "ana\nbia\n");
		String base = new File(tmp.getRoot(), "x").getPath();
		CreateFromTemplateReplacing.main(new String[] {tpl.getPath(), "SYM", list.getPath(), write("labels.txt", base + "1\n" + base + "2\n").getPath()});
		// The labels file holds full prefixes, so these outputs land in the temporary folder.
		assertEquals("name=ana\n", read(new File(base + "1_tpl.txt")));
		assertEquals("name=bia\n", read(new File(base + "2_tpl.txt")));
		File dir = tmp.newFolder("run");
		// With "incr" the outputs go to the working folder, so a child JVM is run in dir. The
		// second item's file is 2_tpl.txt.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				CreateFromTemplateReplacing.class.getName(), tpl.getPath(), "SYM", list.getPath(), write("incr.txt", "incr\n").getPath())
				.directory(dir).redirectErrorStream(true).start();
		// Drains the child's output so it cannot block on a full pipe before exiting.
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());
		assertEquals("name=bia\n", read(new File(dir, "2_tpl.txt")));
	}
}
