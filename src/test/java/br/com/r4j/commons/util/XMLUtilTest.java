/*
 * Tests XMLUtil lookups by relative path, by local name and by child name, along with reading and
 * replacing element text on a namespace-aware DOM. It also checks that XSLTransformsCache gives
 * one compiled Transformer per stylesheet, whether the stylesheet is given as a URL or as its
 * string.
 */
package br.com.r4j.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XMLUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Document parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, DOM nodes carry no local name, and the local-name lookups
		// rely on one.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	@Test
	public void findsNodesByPathAndLocalNameAndReadsText() throws Exception {
		Document doc = parse("<r><a><b>1</b><b> x<!--c--><![CDATA[y]]> </b></a><a><b>3</b></a><c><b>4</b></c></r>");
		// Paths are relative to the root. a/b matches three elements across both a's, c/b matches
		// one and a/z none, giving 4.
		List list = XMLUtil.getAllsNodesForPaths(doc.getDocumentElement(), new String[] {"a/b", "c/b", "a/z"});
		assertEquals(4, list.size());
		// The second match mixes text, a comment and CDATA. The comment is skipped and the outer
		// spaces are dropped, leaving "xy".
		assertEquals("xy", XMLUtil.getElementTextValue((Element) list.get(1)));
		// With false the case must match, so "B" finds nothing; with true all four b elements
		// match.
		assertEquals(0, XMLUtil.getAllsNodesForLocalNames(doc.getDocumentElement(), new String[] {"B"}, false).size());
		assertEquals(4, XMLUtil.getAllsNodesForLocalNames(doc.getDocumentElement(), new String[] {"B"}, true).size());
		Element c = (Element) XMLUtil.getNodeForName(doc.getDocumentElement(), "c");
		// Replaces the text of c's only child, the b holding "4".
		XMLUtil.replaceElementTextValue(doc, (Element) c.getFirstChild(), "5");
		assertEquals("5", XMLUtil.getElementTextValue((Element) c.getFirstChild()));
	}

	@Test
	public void xslTransformsCacheReusesTheCompiledTransform() throws Exception {
		File xsl = tmp.newFile("t.xsl");
		Files.write(xsl.toPath(), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:output method=\"text\"/><xsl:template match=\"/\">[<xsl:value-of select=\"a\"/>]</xsl:template></xsl:stylesheet>")
				.getBytes(StandardCharsets.UTF_8));
		Transformer t = XSLTransformsCache.getInstance().get(xsl.toURI().toURL());
		// The URL and its string form reach the same cache entry, so the very same Transformer
		// comes back.
		assertSame(t, XSLTransformsCache.getInstance().get(xsl.toURI().toString()));
		StringWriter w = new StringWriter();
		t.transform(new StreamSource(new StringReader("<a>v</a>")), new StreamResult(w));
		assertEquals("[v]", w.toString());
	}
}
