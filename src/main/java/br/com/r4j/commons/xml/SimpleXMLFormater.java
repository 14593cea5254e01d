/*
 * Reformats XML in two passes: an identity transform first parses the source into a fresh DOM
 * Document, then a second transformer writes that DOM to the result with indentation turned on.
 * The string and Source overloads wrap a StringWriter result and return its text, and main does
 * the same from one file into another. Parsing goes through readerSource, which uses a
 * namespace-aware SAX reader whose entity resolver replaces each external entity with empty input.
 * Transform failures surface as RuntimeException, while configuration failures are only printed
 * and leave the result unwritten.
 */
package br.com.r4j.commons.xml;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * <p>
 * Classe utilitária que reformata xml, gerando saida indentada com 4 espacos.
 * </p>
 */
public class SimpleXMLFormater {

	// teste
	public static void main(String[] args) {

		// Exactly two arguments are expected, the input path then the output path; any other count
		// prints the usage line and returns.
		if (args.length != 2) {
			System.out.println("uso: * arquivo_entrada arquivo_saida");
			return;
		}
		Document doc = null;

		try {
			File flIn = new File(args[0]);
			File flOut = new File(args[1]);
			// A convert failure is thrown as an unchecked exception and leaves this writer open,
			// as would an IOException thrown by convert itself.
			FileWriter writerTmp = new FileWriter(flOut);

			convert(new StreamSource(flIn),
					new StreamResult(writerTmp));
			writerTmp.close();

		} catch (IOException ex) {
			// Only I/O errors from opening or closing the output file land here.
			ex.printStackTrace();
		}

	}

	/**
	 * Malformed input throws RuntimeException, while a parser or transformer configuration error
	 * yields an empty string, since nothing was written to the StringWriter.
	 */
	public static String convert(String strIn) {
		StringWriter strWrtr = new StringWriter();

		convert(new StreamSource(new StringReader(strIn)),
				new StreamResult(strWrtr));

		return strWrtr.toString();

	}

	public static String convert(Source source) {
		StringWriter strWrtr = new StringWriter();

		convert(source, new StreamResult(strWrtr));

		return strWrtr.toString();

	}

	public static void convert(Source source, Result result) {
		Document doc = null;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder;

			builder = factory.newDocumentBuilder();

			// Empty target for the first pass; the DOMResult below fills it with the parsed tree.
			doc = builder.newDocument();

			// Parsing into a DOM first means the indenting transformer always serializes a tree
			// rather than the raw input stream.
			TransformerFactory.newInstance().newTransformer().transform(
					readerSource(source), new DOMResult(doc));

			TransformerFactory trafoFactory = TransformerFactory.newInstance();

			try {
				trafoFactory.setAttribute("indent-number", new Integer(4));
			} catch (Exception e) {
				// not every transformer implementation supports this
				// attribute; the output properties below are used as well
			}
			Transformer transf = trafoFactory.newTransformer();

			transf.setOutputProperty(OutputKeys.INDENT, "yes");
			transf.setOutputProperty(OutputKeys.METHOD, "xml");
			// Namespaced key read by the Xalan processor to set the indent width, alongside the
			// factory attribute above.
			transf.setOutputProperty(
					"{http://xml.apache.org/xalan}indent-amount", "4");

			transf.transform(new DOMSource(doc), result);

		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
		} catch (TransformerConfigurationException ex) {
			ex.printStackTrace();
		} catch (TransformerException ex) {
			// Malformed input and write errors arrive as TransformerException and are rethrown
			// unchecked, unlike the two configuration errors above.
			throw new RuntimeException(ex);
		}

	}

	private static Source readerSource(Source source)
			throws ParserConfigurationException, TransformerException {
		EntityResolver resolver = new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		};
		// A SAXSource that already carries a reader is reused as is, with only its entity resolver
		// replaced.
		if (source instanceof SAXSource
				&& ((SAXSource) source).getXMLReader() != null) {
			((SAXSource) source).getXMLReader().setEntityResolver(resolver);
			return source;
		}
		// Sources that cannot be expressed as a stream or system id, such as a DOMSource, give
		// null and are passed through unchanged.
		InputSource input = SAXSource.sourceToInputSource(source);
		if (input == null) {
			return source;
		}
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness keeps prefixed names bound to their URIs in the built DOM.
			spf.setNamespaceAware(true);
			XMLReader reader = spf.newSAXParser().getXMLReader();
			reader.setEntityResolver(resolver);
			return new SAXSource(reader, input);
		} catch (SAXException ex) {
			throw new TransformerException(ex);
		}
	}

}
