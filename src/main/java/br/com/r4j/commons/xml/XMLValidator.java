/*
 * Tests whether text or a Source is well-formed XML by running it through the same parse-into-DOM
 * identity transform the formatter uses and answering true when no exception occurs. The string
 * overload first wraps the text in a root element, so a fragment with several top-level elements
 * or bare text is accepted. The built Document is thrown away; the transform only serves to force
 * a complete parse.
 */
package br.com.r4j.commons.xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * <p>
 * Classe utilitária que verifica se uma String é um pedaço de XML válido, soh
 * aceita pedacos de XML (nao precisa ter um unico elemento raiz).
 * </p>
 */
public class XMLValidator {

	private static Log log = LogFactory.getLog(XMLValidator.class.getName());

	/**
	 * For example "<a/><b/>" becomes "<root><a/><b/></root>", which parses, although alone it has
	 * two roots; a fragment holding an XML declaration or DOCTYPE fails once wrapped, since
	 * neither may appear inside an element.
	 */
	public static boolean isValidXMLPiece(String strXMLPiece, String strEncode) {

		// adiciona raiz para poder transformar o Xml, nao vai ser utilizada
		strXMLPiece = "<root>" + strXMLPiece + "</root>";

		new StringWriter();
		return isValidXMLPiece(new StreamSource(new StringReader(strXMLPiece)),
				strEncode);

	}

	/**
	 * Returns false only for the three caught exception types, each logged; any other runtime
	 * exception propagates to the caller.
	 */
	public static boolean isValidXMLPiece(Source source, String strEncode) {

		Document doc = null;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder;

			builder = factory.newDocumentBuilder();

			doc = builder.newDocument();

			TransformerFactory.newInstance().newTransformer().transform(
					readerSource(source), new DOMResult(doc));

		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
			log.error("error", ex);
			// Configuration failures also give false, so false does not separate malformed input
			// from a broken parser setup.
			return false;
		} catch (TransformerConfigurationException ex) {
			ex.printStackTrace();
			log.error("error", ex);
			return false;
		} catch (TransformerException ex) {
			ex.printStackTrace();
			log.error("error", ex);
			return false;
		}

		return true;

	}

	private static Source readerSource(Source source)
			throws ParserConfigurationException, TransformerException {
		EntityResolver resolver = new EntityResolver() {
			// Every external entity or DTD reference resolves to empty input, so none is read and
			// an unreachable DTD does not make the check fail.
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		};
		if (source instanceof SAXSource
				&& ((SAXSource) source).getXMLReader() != null) {
			((SAXSource) source).getXMLReader().setEntityResolver(resolver);
			return source;
		}
		// A null here means the source has no stream or system id, such as a DOMSource, and it is
		// handed to the transformer unchanged.
		InputSource input = SAXSource.sourceToInputSource(source);
		if (input == null) {
			return source;
		}
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			XMLReader reader = spf.newSAXParser().getXMLReader();
			reader.setEntityResolver(resolver);
			return new SAXSource(reader, input);
		} catch (SAXException ex) {
			throw new TransformerException(ex);
		}
	}

}
