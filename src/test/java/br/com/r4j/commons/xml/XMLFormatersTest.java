/*
 * Runs the main method of each XML formatter on a UTF-8 file in a temporary folder and checks its
 * output text. Arguments are always the input, then the output, then the formatter's own options.
 * Outputs are mostly read as ISO-8859-1, the encoding the removers and inserters declare.
 */
package br.com.r4j.commons.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLFormatersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A fresh, uniquely named file with a UTF-8 declaration in front of the given XML.
	 */
	private File in(String xml) throws Exception {
		File in = tmp.newFile();
		Files.write(in.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
		return in;
	}

	private String out(String[] args) throws Exception {
		// Decodes as Latin-1, so "á" matches only if the tool wrote it in that encoding.
		return new String(Files.readAllBytes(new File(args[1]).toPath()), StandardCharsets.ISO_8859_1);
	}

	private String[] args(File in, String... rest) {
		String[] a = new String[rest.length + 2];
		a[0] = in.getPath();
		// The output name comes from the input's name, keeping outputs apart when a test writes
		// several files.
		a[1] = new File(tmp.getRoot(), "out" + in.getName() + ".xml").getPath();
		System.arraycopy(rest, 0, a, 2, rest.length);
		return a;
	}

	@Test
	public void simpleXMLFormaterIndentsWithFourSpaces() throws Exception {
		File in = tmp.newFile("in.xml");
		File out = new File(tmp.getRoot(), "out.xml");
		Files.write(in.toPath(), "<a><b x=\"1\"><c>t</c></b></a>".getBytes(StandardCharsets.UTF_8));

		SimpleXMLFormater.main(new String[] {in.getPath(), out.getPath()});

		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// Four spaces per depth: b is at 4 and its child c at 8.
		assertTrue(text, text.contains("\n    <b x=\"1\">"));
		assertTrue(text, text.contains("\n        <c>t</c>"));
	}

	@Test
	public void nodeRemoverRemovesNamedElementsAndWritesLatin1() throws Exception {
		// The name list "b, e" has a space after the comma. Removing b also drops its child d,
		// while c keeps its text.
		String[] a = args(in("<a><b/><c>á<b><d/></b></c><e/></a>"), "b, e");
		NodeRemoverXMLFormater.main(a);
		String text = out(a);
		assertTrue(text, text.contains("encoding=\"ISO-8859-1\""));
		assertTrue(text, text.contains("<c>á</c>"));
		assertFalse(text, text.contains("<b") || text.contains("<d") || text.contains("<e"));
	}

	@Test
	public void nodeRemoverByAttrRemovesElementsHavingTheAttribute() throws Exception {
		File in = in("<a><b x=\"1\"><c/></b><b y=\"2\"/><b z=\"3\"/></a>");
		// Elements having x or y are removed together with their content, such as c; the b with z
		// stays.
		String[] a = args(in, "x, y");
		NodeRemoverByAttrXMLFormater.main(a);
		// The output here is plain ASCII, so reading it as UTF-8 gives the same text.
		String text = new String(Files.readAllBytes(new File(a[1]).toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("<b z=\"3\"/>"));
		assertFalse(text, text.contains("x=") || text.contains("y=") || text.contains("<c"));
	}

	@Test
	public void nodeRemoverByAttrValueMatchesExactWildcardsAndRegex() throws Exception {
		// The patterns are exact "k", prefix "pre*", suffix "*suf", contains "*mid*" and regex
		// "r\d+". "r4x" stays, so a regex must match the whole value, and a b without v is
		// untouched.
		String[] a = args(in("<a><b v=\"k\">á</b><b v=\"pre1\"/><b v=\"1suf\"/><b v=\"xmidx\"/><b v=\"r42\"/><b v=\"r4x\"/><b/></a>"),
				"v", "k,pre*,*suf,*mid*,r\\d+");
		NodeRemoverByAttrValueXMLFormater.main(a);
		String text = out(a);
		assertTrue(text, text.contains("<b v=\"r4x\"/>") && text.contains("<b/>"));
		assertFalse(text, text.contains("á") || text.contains("pre1") || text.contains("1suf") || text.contains("mid") || text.contains("r42"));
	}

	@Test
	public void nodeRemoverByAttrValueWithPathRemovesOnlyOnThePath() throws Exception {
		// The path c/b limits removal to b under c; the b under d, holding é, stays.
		String[] a = args(in("<a><c><b v=\"1\">á</b></c><d><b v=\"1\">é</b></d></a>"), "v", "1", "c/b");
		NodeRemoverByAttrValueXMLFormater.main(a);
		String text = out(a);
		assertTrue(text, text.contains("é") && text.contains("encoding=\"ISO-8859-1\""));
		assertFalse(text, text.contains("á"));
	}

	@Test
	public void nodeRemoverByAttrValuePathLongerThanTheAncestryMatchesNothing() throws Exception {
		// The path has more steps than b has ancestors, so nothing matches and nothing is removed.
		String[] a = args(in("<a><b v=\"1\"/></a>"), "v", "1", "x/a/b");
		NodeRemoverByAttrValueXMLFormater.main(a);
		assertTrue(out(a), out(a).contains("<b v=\"1\"/>"));
	}

	@Test
	public void nodeRemoverByAttrValueNotKeepsOnlyMatchingOnThePath() throws Exception {
		// Only b elements on c/b whose v is present and not 1 go. The b without v and the b
		// outside c both stay.
		String[] a = args(in("<a><c><b v=\"1\">á</b><b v=\"2\"/><b>é</b></c><b v=\"3\"/></a>"), "v", "1", "c/b");
		NodeRemoverByAttrValueNotXMLFormater.main(a);
		String text = out(a);
		assertTrue(text, text.contains("<b v=\"1\">á</b>") && text.contains("<b>é</b>") && text.contains("v=\"3\""));
		assertFalse(text, text.contains("v=\"2\""));
	}

	@Test
	public void autoIncAttrInserterNumbersEmptyAttributesFromTheOffset() throws Exception {
		// Arguments are path c/b, attribute id, prefix "n" and start 10. Missing or empty ids
		// under c get n10, n11 and n12, while "keep" stays.
		String[] a = args(in("<a><c><b/><b id=\"\"/><b id=\"keep\"/><b/></c><b/></a>"), "c/b", "id", "n", "10");
		AutoIncAttrInserter.main(a);
		String text = out(a);
		assertTrue(text, text.contains("<b id=\"n10\"/>") && text.contains("<b id=\"n11\"/>") && text.contains("<b id=\"n12\"/>"));
		// The b outside c keeps no id, and the output is indented by four spaces.
		assertTrue(text, text.contains("<b id=\"keep\"/>") && text.contains("</c>\n    <b/>"));
	}

	@Test
	public void autoIncAttrInserterNumbersInDocumentOrder() throws Exception {
		String[] a = args(in("<r><g><item id=\"\"/><item id=\"keep\"/><item/></g><g><item/><item id=\" \"/></g></r>"), "g/item", "id", "n", "10");
		AutoIncAttrInserter.main(a);
		Matcher ids = Pattern.compile("id=\"([^\"]*)\"").matcher(out(a));
		String seen = "";
		while (ids.find()) {
			seen += ids.group(1) + " ";
		}
		// Counting runs across both g elements in document order, and the id " " counts as empty:
		// n10, keep, n11, n12, n13.
		assertEquals("n10 keep n11 n12 n13 ", seen);
	}

	@Test
	public void xmlValidatorAcceptsPiecesWithSeveralRootsOnly() throws Exception {
		// Several roots with text between them count as valid; mismatched tags do not.
		assertTrue(XMLValidator.isValidXMLPiece("<a/>t<b x=\"1\">á</b>", "UTF-8"));
		assertFalse(XMLValidator.isValidXMLPiece("<a><b></a>", "UTF-8"));
	}

	@Test
	public void nodeInserterAppliesInstructionsWithNamespacesFiltersAndPlaces() throws Exception {
		File in = in("<r xmlns:p=\"urn:p\"><p:a id=\"1\">á</p:a><p:a id=\"2\">y</p:a><p:a id=\"3\">y</p:a></r>");
		File data = tmp.newFile();
		// The first line binds prefix p to urn:p. Each instruction then gives, separated by <_>, a
		// path, an attribute filter, a text filter, the node, which matches (ALL, FIRST or LAST)
		// and the place (BEFORE or AFTER). A blank line sits between them.
		Files.write(data.toPath(), ("${p=urn:p}\n//p:a<_>id=1<_><_><n1/><_>ALL<_>BEFORE\n\n"
				+ "//p:a<_><_>y<_><n2/><_>FIRST<_>AFTER\n//p:a<_><_>y<_><n3/><_>LAST<_>AFTER").getBytes(StandardCharsets.UTF_8));
		String[] a = args(in, data.getPath(), "-1");
		NodeInserterXMLFormater.main(a);
		// Whitespace is stripped so indentation does not matter, which also runs "p:a" and "id"
		// together.
		String text = out(a).replaceAll("\\s+", "");
		assertTrue(text, text.contains("<n1/><p:aid=\"1\">á</p:a><p:aid=\"2\">y</p:a><n2/><p:aid=\"3\">y</p:a><n3/></r>"));
	}
}
