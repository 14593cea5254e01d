/*
 * Fills an attribute with sequential values on the XML elements reached by a slash-separated tag
 * path, leaving elements that already have a non-blank value untouched. main works file-to-file
 * from six command-line arguments, and the runFromString overloads work string-to-string. Each
 * builds an identity Transformer, uses it to parse the input into a fresh DOM, passes the DOM to
 * process, then serializes it back with the same output settings. process walks the tree with an
 * explicit stack and numbers matches in document order as value prefix plus counter, the counter
 * starting at offset and growing by inc.
 */
package br.com.r4j.commons.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AutoIncAttrInserter {

	
	/**
	 * Wraps a file name as a transform source; the file is only opened when the source is
	 * consumed.
	 */
	protected static StreamSource createStreamSource(String aStrPropsFileName)
		throws IOException
	{
		return new StreamSource(new File (aStrPropsFileName));
	}
	
	public static void main(String[] args) {
		// Exactly six arguments are required; any other count prints the usage line and returns
		// without touching files.
		if (args.length != 6)  {
			System.out.println("uso: * arquivo_entrada arquivo_saida node_path_to_start_search attr value_prep offset");
			return;
		}
		Document doc = null;
		try {
			File flIn = new File(args[0]);
			File flOut = new File(args[1]);
			String strPath = args[2];
			String strAttr = args[3];
			String strValBase = args[4];
			// A non-numeric offset throws NumberFormatException, which none of the catch clauses
			// below handle, so it escapes main.
			int offset = Integer.parseInt(args[5]);
			
			TransformerFactory trafoFactory = TransformerFactory.newInstance();
			try {
				// Not every TransformerFactory accepts this attribute; the failure is swallowed
				// and output then uses the factory's default indentation.
				trafoFactory.setAttribute("indent-number", new Integer(4));
			}
			catch (Exception e){
			}
			Transformer serializer = trafoFactory.newTransformer();
			serializer.setOutputProperty(OutputKeys.ENCODING,"ISO-8859-1");
       		serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"no");
       		serializer.setOutputProperty(OutputKeys.INDENT,"yes");
       		serializer.setOutputProperty(OutputKeys.METHOD,"xml");
       		// Text of elements with these names, including the prefixed sql:update, is written as
       		// CDATA sections.
       		serializer.setOutputProperty(OutputKeys.CDATA_SECTION_ELEMENTS,"StartCondition query nsql ExpressionText sql:update");
       		// A namespaced output property that the processor does not recognize is ignored rather
       		// than rejected, so this only takes effect on processors that support it.
       		serializer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.newDocument();
			// The identity transform serves as the parser, copying the input file into the empty
			// document.
			serializer.transform(new StreamSource(flIn), new DOMResult(doc));
			
			// The command-line path always numbers with a step of 1.
			process(doc, strPath, strAttr, strValBase, offset, 1);
			
			// byte stream so the serializer writes in its declared encoding
			FileOutputStream writerTmp = new FileOutputStream(flOut);
			serializer.transform(new DOMSource(doc), new StreamResult(writerTmp));
			writerTmp.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Defaults the output encoding to ISO-8859-1.
	 */
	public static String runFromString(String strInput, String strPath, String strAttr, String strValBase, int offset, int inc){
		return runFromString(strInput, strPath,strAttr, strValBase, offset, inc, "ISO-8859-1");
	}
	
	/**
	 * Returns null when any of the caught exceptions occurs, after printing its stack trace, so
	 * callers must check for null.
	 */
	public static String runFromString(String strInput, String strPath, String strAttr, String strValBase, int offset, int inc, String strEnconding){
		Document doc = null;
		try {
			TransformerFactory trafoFactory = TransformerFactory.newInstance();
			try {
				trafoFactory.setAttribute("indent-number", new Integer(4));
			}
			catch (Exception e){
			}
			// no external DTDs or stylesheets are fetched while reading the input
			try {
				trafoFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
				trafoFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			}
			catch (Exception e){
			}
			Transformer serializer = trafoFactory.newTransformer();
			// Output goes to a StringWriter, so this encoding only names the charset in the XML
			// declaration; no bytes are encoded here.
			serializer.setOutputProperty(OutputKeys.ENCODING,strEnconding);
       		serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"no");
       		serializer.setOutputProperty(OutputKeys.INDENT,"yes");
       		serializer.setOutputProperty(OutputKeys.METHOD,"xml");
       		serializer.setOutputProperty(OutputKeys.CDATA_SECTION_ELEMENTS,"StartCondition query nsql ExpressionText sql:update");
       		serializer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.newDocument();
			// The input arrives as already-decoded characters, so an encoding named in its own
			// declaration does not affect how it is read.
			serializer.transform(new StreamSource(new StringReader(strInput)), new DOMResult(doc));
			
			process(doc, strPath, strAttr, strValBase, offset, inc);
			
			StringWriter writerTmp = new StringWriter();
			serializer.transform(new DOMSource(doc), new StreamResult(writerTmp));
			return writerTmp.toString();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String runFromString(String strInput, String strPath, String strAttr, String strValBase, int offset, int inc, Log log) throws 
		ParserConfigurationException,
		TransformerConfigurationException,
		TransformerException,
		IOException
	{
		return runFromString(strInput, strPath,strAttr, strValBase, offset, inc, "ISO-8859-1", log);
	}
	
	/**
	 * Same steps as the overload above, but each caught exception is printed, logged and rethrown,
	 * so this overload never returns null.
	 */
	public static String runFromString(String strInput, String strPath, String strAttr, String strValBase, int offset, int inc, String strEnconding, Log log) throws 
		ParserConfigurationException,
		TransformerConfigurationException,
		TransformerException,
		IOException
	{
		Document doc = null;
		try {
			TransformerFactory trafoFactory = TransformerFactory.newInstance();
			try {
				trafoFactory.setAttribute("indent-number", new Integer(4));
			}
			catch (Exception e){
			}
			// no external DTDs or stylesheets are fetched while reading the input
			try {
				trafoFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
				trafoFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			}
			catch (Exception e){
			}
			Transformer serializer = trafoFactory.newTransformer();
			serializer.setOutputProperty(OutputKeys.ENCODING,strEnconding);
       		serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"no");
       		serializer.setOutputProperty(OutputKeys.INDENT,"yes");
       		serializer.setOutputProperty(OutputKeys.METHOD,"xml");
       		serializer.setOutputProperty(OutputKeys.CDATA_SECTION_ELEMENTS,"StartCondition query nsql ExpressionText sql:update");
       		serializer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.newDocument();
			serializer.transform(new StreamSource(new StringReader(strInput)), new DOMResult(doc));
			
			process(doc, strPath, strAttr, strValBase, offset, inc);
			
			StringWriter writerTmp = new StringWriter();
			serializer.transform(new DOMSource(doc), new StreamResult(writerTmp));
			return writerTmp.toString();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			// Logged at debug level, so it only appears when debug is enabled for the given Log.
			log.debug("erro em AutoIncAttrInserter", e);
			throw e;
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			log.debug("erro em AutoIncAttrInserter", e);
			throw e;
		} catch (TransformerException e) {
			e.printStackTrace();
			log.debug("erro em AutoIncAttrInserter", e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.debug("erro em AutoIncAttrInserter", e);
			throw e;
		}
	}
	
	/**
	 * The walk starts from the document element's children, so the root element itself is never
	 * numbered; strPath must not be null because it is split immediately.
	 */
	public static void process(Document doc, String strPath, String strAttr, String strValBase, int offset, int inc) throws ParserConfigurationException, TransformerConfigurationException, TransformerException, IOException {
		System.err.println("strPath: " + strPath + ", strAttrBase: " + strAttr);
		Element elemRoot = doc.getDocumentElement();
		// "rows/row" gives ["rows","row"]: the last name is the tag to number and earlier names
		// must be its direct ancestors, nearest first. Only the suffix is checked, and a leading
		// slash adds an empty first name that no tag matches, so "/rows/row" numbers nothing.
		String[] arrayPath = strPath.split("/");
		// Stack of plain Elements still to be searched and one-element Element arrays marking
		// matches to number.
		ArrayList listNotProcessed = new ArrayList();
		listNotProcessed.add(elemRoot);
		
		while (listNotProcessed.size() > 0){
			// The walk takes the most recently pushed entry and children are pushed last-first,
			// so elements are reached in document order. A matched element is pushed wrapped in
			// an array and numbered when it is taken.
			Object objTmp = listNotProcessed.remove(listNotProcessed.size() - 1);
			if (objTmp instanceof Element[]){
				Element elemChild = ((Element[])objTmp)[0];
				Attr attrib = (Attr)elemChild.getAttributes().getNamedItem(strAttr);
				// A missing or whitespace-only attribute gets the next value; e.g. prefix "id",
				// offset 10, inc 5 gives id10, id15, id20. An element keeping its existing value
				// uses no number.
				if (attrib == null || attrib.getValue().trim().length() == 0 ){
					elemChild.setAttribute(strAttr, strValBase + offset);
					offset += inc;
				} 
				// Children of a matched element are never pushed, so a match nested inside another
				// match is not numbered.
				continue;
			}
			Element elemRootTmp = (Element)objTmp;
			NodeList lisChildren = elemRootTmp.getChildNodes();
			boolean bFoundPath = false;
			for (int i = lisChildren.getLength() - 1; i >= 0; i--){ 	
				// Text, comment and other non-element children are skipped.
				if (lisChildren.item(i) instanceof Element){
					Element elemChild = (Element)lisChildren.item(i);
					String strTagName = elemChild.getTagName();
					if (arrayPath == null || strTagName.equals(arrayPath[arrayPath.length - 1])){
						boolean bOk = (arrayPath == null); //se não houver opção de filtro por path ele passa adiante
						if (!bOk){
							Element eTmp = elemChild;
							boolean bFound = true;
							// Climbs one parent per remaining path name; the document node is not
							// an Element, so running past the root sets eTmp to null and fails the
							// match.
							for (int j = arrayPath.length - 2; j >= 0 ; j--){
								Node nodeParent = eTmp.getParentNode();
								eTmp = (nodeParent instanceof Element) ? (Element)nodeParent : null;
								if (eTmp == null || !eTmp.getTagName().equals(arrayPath[j])){ //verifica se todo o path conferiu, se não conferiu não terá uma tag de mesmo nome de j
									bFound = false;
									break;
								}
							}
							bOk = bFound;
						}
						//se o path não conferiu, continua a busca nos filhos; se conferiu, preenche o atributo quando estiver vazio
						
						if (!bOk){
							// An element with the right tag but the wrong ancestors is still
							// searched, since matches may lie below it.
							listNotProcessed.add(elemChild);
						} else {
							listNotProcessed.add(new Element[] {elemChild});
						}
					} else {
						// Elements with any other tag are searched for matches deeper down.
						listNotProcessed.add(elemChild);
					}
				}
			}
		}
	}

}
