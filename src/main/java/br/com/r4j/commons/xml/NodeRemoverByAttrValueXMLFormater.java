/*
 * Deletes elements from an XML document when a chosen attribute's value matches any of a list of
 * patterns, optionally only for elements reached by a slash-separated tag path. Input comes from a
 * file (main) or a string (runFromString). Each entry point parses through createInputSource into
 * an empty DOM Document using an identity Transformer, runs process on that Document in place, and
 * serializes it back with the same Transformer, indented and in the configured encoding. process
 * walks the tree with an explicit stack, and a removed element's subtree is never visited. The
 * root element is only ever a parent, so it is never removed.
 */
package br.com.r4j.commons.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

import org.apache.commons.logging.Log;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Remove de um XML os elementos cujo valor de um atributo casa com um dos valores
 * informados (igualdade, curinga '*' no inicio e/ou fim, ou expressao regular).
 */
public class NodeRemoverByAttrValueXMLFormater {

	/**
	* @param aStrPropsFileName the name of the file to be used to create the input source
	* @return an input source create from the given file name
	* @throws IOException
	*/
	protected static StreamSource createStreamSource(String aStrPropsFileName) throws IOException {
		return new StreamSource(new File(aStrPropsFileName));
	}

	/**
	 * Wraps the input in a SAXSource backed by a namespace-aware reader with external general
	 * entities, external parameter entities and external DTD loading switched off, so the
	 * Transformer parses through this reader instead of its own. A SAXException from setting a
	 * feature or creating the parser is rethrown as TransformerException, so callers handle one
	 * exception type.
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
		// Needs at least four arguments: input file, output file, attribute name and
		// comma-separated values. An optional fifth gives the tag path; without it every level is
		// searched, and arguments past the fifth are ignored.
		if (args.length < 4) {
			System.out.println("uso: * arquivo_entrada arquivo_saida \"attr_1, attr_2, attr_3, ...\" \"node_1,node_1,node_1,...\" node_path_to_start_search");
			return;
		}

		Document doc = null;

		try {
			File flIn = new File(args[0]);
			File flOut = new File(args[1]);
			String strAttrib = args[2];
			// Splits on commas only, with no trimming, so "a, b" yields "a" and " b", and the
			// second value keeps its leading space when compared.
			String[] arrayNameNodesToRemove = args[3].split(",");

			//////////////////////////////////////
			// para usar sempre latin1
			////////////////////////////////////////
			TransformerFactory trafoFactory = TransformerFactory.newInstance();
			try {
				// Not every TransformerFactory accepts this attribute, and a failure is ignored;
				// the xalan indent-amount property below is the other way the indentation width
				// gets set.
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
			// Text inside elements with any of these space-separated names is written as CDATA
			// sections on output.
			serializer.setOutputProperty(OutputKeys.CDATA_SECTION_ELEMENTS, "StartCondition query nsql ExpressionText sql:update");
			serializer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
			//////////////////////////////////////
			// para usar sempre latin1
			////////////////////////////////////////

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			// The Transformer fills this empty Document through a DOMResult, and the same
			// serializer, with the properties set above, is reused for output.
			doc = builder.newDocument();

			// The system id is the file's URI, so the parser opens the file itself and relative
			// references resolve against its location.
			serializer.transform(createInputSource(new InputSource(flIn.toURI().toString())), new DOMResult(doc));

			// With no fifth argument the path is null and every element below the root is tested;
			// false means elements whose value matched are removed.
			process(doc, (args.length > 4) ? (args[4]) : (null), strAttrib, arrayNameNodesToRemove, false);

			// The file is written as bytes in ISO-8859-1, the encoding named in its declaration.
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
	 * Passes a null path, so every level is searched, and the next overload adds ISO-8859-1 as the
	 * encoding.
	 */
	public static String runFromString(String strInput, String strAttrName, String arrayAttrsValuesSepByComma) {
		return runFromString(strInput, null, strAttrName, arrayAttrsValuesSepByComma);
	}

	public static String runFromString(String strInput, String strNodeName, String strAttrName, String arrayAttrsValuesSepByComma) {
		return runFromString(strInput, strNodeName, strAttrName, arrayAttrsValuesSepByComma, "ISO-8859-1");
	}

	/**
	 * Returns the filtered document as a string, or null after printing the stack trace when
	 * parsing, transforming or processing fails, so callers must check for null. Values are split
	 * on commas without trimming.
	 */
	public static String runFromString(String strInput, String strNodeName, String strAttrName, String arrayAttrsValuesSepByComma, String strEnconding) {
		Document doc = null;

		try {
			String[] arrayNameNodesToRemove = arrayAttrsValuesSepByComma.split(",");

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

			// A StringReader hands the parser characters directly, so any encoding named in the
			// input's own declaration is not used to decode it.
			serializer.transform(createInputSource(new InputSource(new StringReader(strInput))), new DOMResult(doc));

			process(doc, strNodeName, strAttrName, arrayNameNodesToRemove, false);

			StringWriter writerTmp = new StringWriter();
			serializer.transform(new DOMSource(doc), new StreamResult(writerTmp));
			// The result is a Java string, and strEnconding decides the encoding named in its XML
			// declaration.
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

	public static String runFromString(String strInput, String strNodeName, String strAttrName, String arrayAttrsValuesSepByComma, Log log)
			throws ParserConfigurationException, TransformerConfigurationException, TransformerException, IOException {
		return runFromString(strInput, strNodeName, strAttrName, arrayAttrsValuesSepByComma, "ISO-8859-1", log);
	}

	/**
	 * Same as the variant without a log, except that each failure is printed, logged at debug
	 * level with the exception and then rethrown instead of turning into a null result.
	 */
	public static String runFromString(String strInput, String strNodeName, String strAttrName, String arrayAttrsValuesSepByComma,
			String strEnconding, Log log) throws ParserConfigurationException, TransformerConfigurationException, TransformerException, IOException {
		Document doc = null;

		try {
			String[] arrayNameNodesToRemove = arrayAttrsValuesSepByComma.split(",");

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

			process(doc, strNodeName, strAttrName, arrayNameNodesToRemove, false);

			StringWriter writerTmp = new StringWriter();
			serializer.transform(new DOMSource(doc), new StreamResult(writerTmp));
			return writerTmp.toString();
		}
		catch (ParserConfigurationException ex) {
			ex.printStackTrace();
			log.debug("erro em NodeRemoverByAttrValueXMLFormater", ex);
			throw ex;
		}
		catch (TransformerConfigurationException ex) {
			ex.printStackTrace();
			log.debug("erro em NodeRemoverByAttrValueXMLFormater", ex);
			throw ex;
		}
		catch (TransformerException ex) {
			ex.printStackTrace();
			log.debug("erro em NodeRemoverByAttrValueXMLFormater", ex);
			throw ex;
		}
		catch (IOException ex) {
			ex.printStackTrace();
			log.debug("erro em NodeRemoverByAttrValueXMLFormater", ex);
			throw ex;
		}
	}

	/**
	* remove os elementos (opcionalmente restritos ao caminho strNodeName, separado por '/')
	* cujo atributo strAttrib casa com algum dos valores informados
	
	@param doc
	@param strNodeName
	@param strAttrib
	@param arrayNameNodesToRemove
	@param bRemoveIfAttrDontHasValue
	@throws ParserConfigurationException
	@throws TransformerConfigurationException
	@throws TransformerException
	@throws IOException
	*/
	public static void process(Document doc, String strNodeName, String strAttrib, String[] arrayNameNodesToRemove, boolean bRemoveIfAttrDontHasValue)
			throws ParserConfigurationException, TransformerConfigurationException, TransformerException, IOException {
		// These diagnostics go to standard error on every call.
		System.err.println("strNodeName: " + strNodeName);
		System.err.println("strAttrib: " + strAttrib);
		System.err.println("arrayNameNodesToRemove.length: " + arrayNameNodesToRemove.length);
		System.err.println("bRemoveIfAttrDontHasValue: " + bRemoveIfAttrDontHasValue);

		// pre-compila os valores como expressoes regulares
		Pattern[] ap = new Pattern[arrayNameNodesToRemove.length];
		for (int j = 0; j < arrayNameNodesToRemove.length; j++) {
			try {
				// Every value is compiled, including wildcard ones. A value starting with '*',
				// such as "*abc", is not a valid regular expression, so it prints an error and
				// leaves ap[j] null, yet the wildcard branches below still match it; a null entry
				// is skipped only in the final regex branch.
				ap[j] = Pattern.compile(arrayNameNodesToRemove[j]);
			}
			catch (Exception ex) {
				System.out.println("erro compilando expressão: " + arrayNameNodesToRemove[j]);
			}
		}

		// doc must already hold a root element, and only its descendants are tested.
		Element elemRoot = doc.getDocumentElement();
		String[] arrayPath = null;
		if (strNodeName != null) {
			arrayPath = strNodeName.split("/");
		}

		ArrayList listNotProcessed = new ArrayList();
		// Used as a stack, where the last element added is taken next, so the walk is depth-first;
		// only elements that are kept are pushed and descended into.
		listNotProcessed.add(elemRoot);

		while (listNotProcessed.size() > 0) {
			Element elemRootTmp = (Element) listNotProcessed.remove(listNotProcessed.size() - 1);
			NodeList lisChildren = elemRootTmp.getChildNodes();
			boolean bFoundPath;

			for (int i = 0; i < lisChildren.getLength(); i++) {
				if (lisChildren.item(i) instanceof Element) {
					Element elemChild = (Element) lisChildren.item(i);
					String strTagName = elemChild.getTagName();

					// A child is a candidate only if its tag equals the last path segment. Tags
					// are compared with getTagName, the qualified name including any prefix.
					if ((arrayPath == null) || (strTagName.equals(arrayPath[arrayPath.length - 1]))) {
						bFoundPath = (arrayPath == null);
						if (bFoundPath == false) {
							Element eTmp = elemChild;
							boolean bFound = true;
							// Walks up the ancestors comparing each to the earlier segments, so
							// "a/b/c" selects c whose parent is b and whose grandparent is a. The
							// path need not start at the root, and climbing past the root element,
							// whose parent is the Document rather than an Element, fails the
							// match.
							for (int j = arrayPath.length - 2; j >= 0; j--) {
								eTmp = (eTmp.getParentNode() instanceof Element) ? (Element) eTmp.getParentNode() : null;
								if ((eTmp == null) || (eTmp.getTagName().equals(arrayPath[j]) == false)) {
									bFound = false;
									break;
								}
							}
							bFoundPath = bFound;
						}

						// Elements off the path are still descended into, since a match may be
						// nested deeper.
						if (bFoundPath == false) {
							listNotProcessed.add(elemChild);
						}
						else {
							boolean bFoundValue = false;
							// Looked up by node name, so a prefixed attribute must be given with
							// its prefix. An element on the path that lacks the attribute is kept
							// and searched below, whatever the flag is.
							Attr attrib = (Attr) elemChild.getAttributes().getNamedItem(strAttrib);
							if (attrib != null) {
								String strAttribValue = attrib.getValue();
								for (int j = 0; j < arrayNameNodesToRemove.length; j++) {
									// Values are tried in order and the first hit wins: exact
									// equality, then "*x*" (contains), "x*" (prefix), "*x"
									// (suffix), and otherwise a whole-value regular expression
									// match.
									if (strAttribValue.equals(arrayNameNodesToRemove[j])) {
										bFoundValue = true;
										break;
									}
									else if ((arrayNameNodesToRemove[j].length() > 1) && (arrayNameNodesToRemove[j].startsWith("*")) && (arrayNameNodesToRemove[j].endsWith("*"))) {
										if (strAttribValue.indexOf(arrayNameNodesToRemove[j].substring(1, (arrayNameNodesToRemove[j].length() - 1))) != -1) {
											bFoundValue = true;
											break;
										}
									}
									else if (arrayNameNodesToRemove[j].endsWith("*")) {
										if (strAttribValue.startsWith(arrayNameNodesToRemove[j].substring(0, (arrayNameNodesToRemove[j].length() - 1)))) {
											bFoundValue = true;
											break;
										}
									}
									else if (arrayNameNodesToRemove[j].startsWith("*")) {
										if (strAttribValue.endsWith(arrayNameNodesToRemove[j].substring(1, arrayNameNodesToRemove[j].length()))) {
											bFoundValue = true;
											break;
										}
									}
									else {
										// matches() needs the whole value to match, so "a.c"
										// matches "abc" but not "xabc".
										Matcher m = (ap[j] != null) ? ap[j].matcher(strAttribValue) : null;
										if ((m != null) && m.matches()) {
											bFoundValue = true;
											break;
										}
									}
								}

								// se for especificado que se nao encontrar o valor de atributo tem que remover e encontrou remover
								boolean bRemove = (!bRemoveIfAttrDontHasValue && bFoundValue) || (bRemoveIfAttrDontHasValue && !bFoundValue);

								// With the flag false an element is removed when a value matched,
								// and with it true when none matched. Either way the removed
								// element's children are not visited.
								if (bRemove) {
									elemRootTmp.removeChild(elemChild);
									// a lista de filhos e viva: o proximo filho ocupa agora a posicao i
									i--;
								}
								else {
									listNotProcessed.add(elemChild);
								}
							}
							else {
								listNotProcessed.add(elemChild);
							}
						}
					}
					else {
						listNotProcessed.add(elemChild);
					}
				}
			}
		}
	}
}
