package br.com.r4j.commons.xml;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLFormatersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void simpleXMLFormaterIndentsWithFourSpaces() throws Exception {
		File in = tmp.newFile("in.xml");
		File out = new File(tmp.getRoot(), "out.xml");
		Files.write(in.toPath(), "<a><b x=\"1\"><c>t</c></b></a>".getBytes(StandardCharsets.UTF_8));

		SimpleXMLFormater.main(new String[] {in.getPath(), out.getPath()});

		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("\n    <b x=\"1\">"));
		assertTrue(text, text.contains("\n        <c>t</c>"));
	}
}
