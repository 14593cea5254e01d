package br.com.r4j.commons.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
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
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Remove de um XML os elementos cujos nomes foram informados.
 */
public class NodeRemoverXMLFormater {

	/**
	* @param aStrPropsFileName the name of the file to be used to create the input source
	* @return an input source create from the given file name
	* @throws IOException
	*/
	protected static StreamSource createStreamSource(String aStrPropsFileName) throws IOException {
		return new StreamSource(new File(aStrPropsFileName));
	}

	/**
	 * Builds the parser the identity transform reads from. It is namespace-aware and does not load
	 * external entities or external DTDs.
	 */
	private static Source createInputSource(InputSource inputSource) throws ParserConfigurationException, TransformerException {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = spf.newSAXParser().getXMLReader();
			return new SAXSource(reader, inputSource);
		}
		catch (SAXException ex) {
			throw new TransformerException(ex);
		}
	}

	/**
	* @param args the command line arguments
	*/
	public static void main(String[] args) {
		// Exactly three arguments are required: input file, output file, and a comma-separated
		// list of element names. Names are split on commas and surrounding whitespace is dropped,
		// so "a, b" yields "a" and "b".
		if (args.length != 3) {
			System.out.println("uso: * arquivo_entrada arquivo_saida \"elem_1, elem_2, elem_3, ...\"");
			return;
		}

		Document doc = null;

		try {
			File flIn = new File(args[0]);
			File flOut = new File(args[1]);
			String[] arrayNameNodesToRemove = args[2].trim().split("\\s*,\\s*");

			//////////////////////////////////////
			// para usar sempre latin1
			////////////////////////////////////////
			TransformerFactory trafoFactory = TransformerFactory.newInstance();
			try {
				// Factories that do not support this attribute throw. That is ignored, and the
				// xalan indent-amount property below is relied on instead.
				trafoFactory.setAttribute("indent-number", new Integer(4));
			}
			catch (Exception e) {
				// se fracassar, usaremos o padrão do parser,
				// quer dizer, temos que colocar em algum lugar
				// o indent
			}
			Transformer serializer = trafoFactory.newTransformer();
			serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
			serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			serializer.setOutputProperty(OutputKeys.INDENT, "yes");
			serializer.setOutputProperty(OutputKeys.METHOD, "xml");
			// Text of these elements is written as CDATA sections when the document is serialized.
			serializer.setOutputProperty(OutputKeys.CDATA_SECTION_ELEMENTS, "StartCondition query nsql ExpressionText sql:update");
			serializer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
			//////////////////////////////////////
			// para usar sempre latin1
			////////////////////////////////////////

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			doc = builder.newDocument();

			// The serializer is used twice. Here it acts as an identity transform into the empty
			// DOM document. After the removal it writes the file with the properties above.
			serializer.transform(createInputSource(new InputSource(flIn.toURI().toString())), new DOMResult(doc));

			process(doc, arrayNameNodesToRemove);

			FileOutputStream writerTmp = new FileOutputStream(flOut);
			serializer.transform(new DOMSource(doc), new StreamResult(writerTmp));
			writerTmp.close();
		}
		catch (ParserConfigurationException ex) {
			ex.printStackTrace();
		}
		catch (TransformerConfigurationException ex) {
			ex.printStackTrace();
		}
		catch (TransformerException ex) {
			ex.printStackTrace();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Uses ISO-8859-1 for the output encoding and the XML declaration.
	 */
	public static String runFromString(String strInput, String arrayNameNodesToRemoveSepByComma) {
		return runFromString(strInput, arrayNameNodesToRemoveSepByComma, "ISO-8859-1");
	}

	/**
	 * Any failure is printed and returns null, so callers must check for null. Only the output
	 * encoding is chosen here; the input is read from characters.
	 */
	public static String runFromString(String strInput, String arrayNameNodesToRemoveSepByComma, String strEnconding) {
		Document doc = null;

		try {
			String[] arrayNameNodesToRemove = arrayNameNodesToRemoveSepByComma.split(",");

			TransformerFactory trafoFactory = TransformerFactory.newInstance();
			try {
				trafoFactory.setAttribute("indent-number", new Integer(4));
			}
			catch (Exception e) {
				// se fracassar, usaremos o padrão do parser,
				// quer dizer, temos que colocar em algum lugar
				// o indent
			}
			Transformer serializer = trafoFactory.newTransformer();
			serializer.setOutputProperty(OutputKeys.ENCODING, strEnconding);
			serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			serializer.setOutputProperty(OutputKeys.INDENT, "yes");
			serializer.setOutputProperty(OutputKeys.METHOD, "xml");
			serializer.setOutputProperty(OutputKeys.CDATA_SECTION_ELEMENTS, "StartCondition query nsql ExpressionText sql:update");
			serializer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			doc = builder.newDocument();

			serializer.transform(createInputSource(new InputSource(new StringReader(strInput))), new DOMResult(doc));

			process(doc, arrayNameNodesToRemove);

			StringWriter writerTmp = new StringWriter();
			serializer.transform(new DOMSource(doc), new StreamResult(writerTmp));
			return writerTmp.toString();
		}
		catch (ParserConfigurationException ex) {
			ex.printStackTrace();
		}
		catch (TransformerConfigurationException ex) {
			ex.printStackTrace();
		}
		catch (TransformerException ex) {
			ex.printStackTrace();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	* remove os elementos cujos nomes estao na lista separada por virgula
	
	@param doc
	@param strNameNodesToRemove
	@throws ParserConfigurationException
	@throws TransformerConfigurationException
	@throws TransformerException
	@throws IOException
	*/
	public static void process(Document doc, String strNameNodesToRemove) throws ParserConfigurationException, TransformerConfigurationException,
			TransformerException, IOException {
		// Plain comma split, without trimming.
		process(doc, strNameNodesToRemove.split(","));
	}

	/**
	* remove os elementos cujos nomes foram informados
	
	@param doc
	@param arrayNameNodesToRemove
	@throws ParserConfigurationException
	@throws TransformerConfigurationException
	@throws TransformerException
	@throws IOException
	*/
	public static void process(Document doc, String[] arrayNameNodesToRemove) throws ParserConfigurationException, TransformerConfigurationException,
			TransformerException, IOException {
		// Depth-first walk using a stack of elements whose children are still pending. The root is
		// never compared, so the document element is never removed.
		Element elemRoot = doc.getDocumentElement();
		ArrayList listNotProcessed = new ArrayList();
		listNotProcessed.add(elemRoot);

		while (listNotProcessed.size() > 0) {
			Element elemRootTmp = (Element) listNotProcessed.remove(listNotProcessed.size() - 1);
			NodeList lisChildren = elemRootTmp.getChildNodes();

			for (int i = 0; i < lisChildren.getLength(); i++) {
				Object nodeChild = lisChildren.item(i);
				if (nodeChild instanceof Element) {
					Element elemChild = (Element) nodeChild;
					String strName = elemChild.getTagName();
					boolean bRemove = false;

					for (int j = 0; j < arrayNameNodesToRemove.length; j++) {
						// Tag names are compared exactly and case-sensitively, including any
						// prefix, for example "ns:item".
						if (arrayNameNodesToRemove[j].equals(strName)) {
							bRemove = true;
							break;
						}
					}

					if (bRemove) {
						// Removing the element drops its whole subtree, so nested elements with
						// the listed names go with it and are not visited.
						elemRootTmp.removeChild(elemChild);
						// a lista de filhos e viva: o proximo filho ocupa agora a posicao i
						i--;
					}
					else {
						listNotProcessed.add(elemChild);
					}
				}
			}
		}
	}
}
