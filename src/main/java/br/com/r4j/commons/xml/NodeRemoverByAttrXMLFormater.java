package br.com.r4j.commons.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Remove de um XML os elementos que possuem algum dos atributos informados.
 */
public class NodeRemoverByAttrXMLFormater {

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
		// list of attribute names. Spaces around each name are ignored.
		if (args.length != 3) {
			System.out.println("uso: * arquivo_entrada arquivo_saida \"attr_1, attr_2, attr_3, ...\"");
			return;
		}

		Document doc = null;

		try {
			File flIn = new File(args[0]);
			File flOut = new File(args[1]);
			String[] arrayNameNodesToRemove = args[2].trim().split("\\s*,\\s*");

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			doc = builder.newDocument();

			Transformer serializer = TransformerFactory.newInstance().newTransformer();
			// The identity transform copies the parsed file into the empty DOM document.
			serializer.transform(createInputSource(new InputSource(flIn.toURI().toString())), new DOMResult(doc));

			process(doc, arrayNameNodesToRemove);

			OutputStreamWriter writerTmp = new OutputStreamWriter(new FileOutputStream(flOut), "UTF-8");
			// This second transformer is created without output properties, so it writes using the
			// factory's default encoding and indentation.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writerTmp));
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
	* remove os elementos que possuem algum dos atributos informados
	
	@param doc
	@param arrayNameNodesToRemove
	@throws ParserConfigurationException
	@throws TransformerConfigurationException
	@throws TransformerException
	@throws IOException
	*/
	protected static void process(Document doc, String[] arrayNameNodesToRemove) throws ParserConfigurationException, TransformerConfigurationException,
			TransformerException, IOException {
		// Depth-first walk using a stack. The root is never tested, only its descendants.
		Element elemRoot = doc.getDocumentElement();
		ArrayList listNotProcessed = new ArrayList();
		listNotProcessed.add(elemRoot);

		while (listNotProcessed.size() > 0) {
			Element elemRootTmp = (Element) listNotProcessed.remove(listNotProcessed.size() - 1);

			NodeList lisChildren = elemRootTmp.getChildNodes();

			for (int i = 0; i < lisChildren.getLength(); i++) {
				Node nodeChild = lisChildren.item(i);
				if (nodeChild instanceof Element) {
					Element elemChild = (Element) nodeChild;
					NamedNodeMap nodeMap = elemChild.getAttributes();
					boolean bRemove = false;

					// Having any one of the listed attributes is enough, whatever its value.
					for (int j = 0; j < arrayNameNodesToRemove.length; j++) {
						Node node = nodeMap.getNamedItem(arrayNameNodesToRemove[j]);
						if (node != null) {
							bRemove = true;
							break;
						}
					}

					if (bRemove) {
						// The element's whole subtree is dropped. Kept elements are queued so that
						// their own children get checked.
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
