/*
 * Static helpers over W3C DOM trees: reading and replacing an element's text, clearing its
 * children, finding child nodes by qualified name, local name, attribute value or slash-separated
 * path, copying attributes into a map, and serializing an element to indented text through a JAXP
 * Transformer. The text readers and writers first call normalize, which merges adjacent text nodes
 * in the caller's tree. They then treat every CharacterData child except comments as text, which
 * includes CDATA sections. No state is kept between calls besides the logger.
 */
package br.com.r4j.commons.util;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtil
{
	/**
	 * The logger is named after the Class cached in xmlUtilClass; that field has no initializer,
	 * so the value stored here is not cleared later during static initialization.
	 */
	private static Log log = LogFactory.getLog((XMLUtil.xmlUtilClass==null?(xmlUtilClass=loadClass("br.com.r4j.commons.util.XMLUtil")):XMLUtil.xmlUtilClass).getName());
	/**
	 * Returns the trimmed text and CDATA content of the element, ignoring comments.
	 */
	public static String getElementTextValue(Element e) {
		// Example: children "  a", a comment, "b " give "  a" + "b " = "  ab ", trimmed to "ab";
		// an element without text children yields "".
		String s = "";
		e.normalize();
		NodeList nl = e.getChildNodes();
		// process the text/cdata nodes
		if (nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				// Check instance of comment, because we get the comments too!
				if ((nl.item(i) instanceof CharacterData) && !(nl.item(i) instanceof Comment)) {
					s += nl.item(i).getNodeValue();
				}
			}
		}
		return s.trim();
	}
	/**
	 * Returns xml as text with standart encoding UTF-8.
	 */
	public static String getXMLAsText(final Element e) {
		return getXMLAsText(e,"UTF-8");
	}
	
	/**
	 * Returns null, after logging, on any failure. Because no OMIT_XML_DECLARATION is set, the
	 * output starts with a declaration naming the encoding, although the result is a Java String.
	 */
	public static String getXMLAsText(final Element e, String encoding) {
		try {
			final TransformerFactory trafoFactory = TransformerFactory.newInstance();
			// Factories that do not know this attribute throw, so the exception is ignored and
			// indentation falls back to the output property below.
			try {
				trafoFactory.setAttribute("indent-number", new Integer(4));
			} catch (final Exception ee) {
			}
			final Transformer transf = trafoFactory.newTransformer();
			transf.setOutputProperty(OutputKeys.ENCODING, encoding);
			transf.setOutputProperty(OutputKeys.INDENT, "yes");
			transf.setOutputProperty(OutputKeys.METHOD, "xml");
			transf.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
			final StringWriter strWrtr = new StringWriter();
			transf.transform(new DOMSource(e), new StreamResult(strWrtr));
			final String strXML = strWrtr.toString();
			return strXML;
			
		} catch(Exception ex) {
			log.error("erro",ex);
			return null;
		}
	}
	
	/**
	 * The new value goes into one CDATA section appended after any remaining child elements and
	 * comments; doc must own e, or appendChild fails.
	 */
	public static void replaceElementTextValue(Document doc, Element e, String strVal) {
		e.normalize();
		NodeList nl = e.getChildNodes();
		// collect
		ArrayList list2remove = new ArrayList();
		if (nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				// Check instance of comment, because we get the comments too!
				if ((nl.item(i) instanceof CharacterData) && !(nl.item(i) instanceof Comment)) {
					list2remove.add(nl.item(i));
				}
			}
			// remove
			for (int i = 0; i < list2remove.size(); i++) {
				e.removeChild((Node)(list2remove.get(i)));
			}
		}
		CDATASection cdata = doc.createCDATASection(strVal);
		e.appendChild(cdata);
	}

	/**
	 * Removes text, CDATA and element children but keeps comments and processing instructions.
	 */
	public static void removeAllChilds(Element e) {
		e.normalize();
		NodeList nl = e.getChildNodes();
		// collect
		ArrayList list2remove = new ArrayList();
		if (nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				// Check instance of comment, because we get the comments too!
				if (((nl.item(i) instanceof CharacterData) && !(nl.item(i) instanceof Comment)) ||
					(nl.item(i) instanceof Element)){
					list2remove.add(nl.item(i));
				}
			}
			// remove
			for (int i = 0; i < list2remove.size(); i++) {
				e.removeChild((Node)(list2remove.get(i)));
			}
		}
	}

	/**
	 * Returns the first direct Element child with the tag name and attribute value, or null;
	 * attrValue must not be null.
	 */
	public static Node getNodeForNameAndAttr(Node nodeParent, String nodeName, String attrName,
			String attrValue) {
		Node retVal = null;
		NodeList nodeList = nodeParent.getChildNodes();
		for (int i = 0; i < (nodeList.getLength()); i++) {
			if (nodeList.item(i) instanceof Element) {
				Element tmp = (Element) nodeList.item(i);

				if (tmp.getNodeName().equals(nodeName)) {
					// getAttribute returns "" for a missing attribute, so without this check an
					// attrValue of "" would match elements that lack it.
					if (tmp.hasAttribute(attrName)) {
						String strVal = tmp.getAttribute(attrName);

						if (attrValue.equals(strVal)) {
							retVal = tmp;
							break;
						}
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * Matches any node type by qualified name, so "#text" finds a text child and "ns:item" is
	 * needed for a prefixed element.
	 */
	public static Node getNodeForName(Node nodeParent, String nodeName) {
		Node retVal = null;
		NodeList nodeList = nodeParent.getChildNodes();
		for (int i = 0; i < (nodeList.getLength()); i++) {
			Node tmp = nodeList.item(i);
			if (tmp.getNodeName().equals(nodeName)) {
				retVal = tmp;
				break;
			}
		}
		return retVal;
	}

	/**
	 * The prefix is ignored, so "item" matches both item and ns:item when the DOM was built
	 * namespace-aware.
	 */
	public static Node getNodeForLocalName(Node nodeParent, String nodeLocalName) {
		Node retVal = null;
		NodeList nodeList = nodeParent.getChildNodes();
		for (int i = 0; i < (nodeList.getLength()); i++) {
			Node tmp = nodeList.item(i);
			// text nodes and DOM level 1 nodes have no local name
			String localName = tmp.getLocalName();
			if (localName != null && localName.equals(nodeLocalName)) {
				retVal = tmp;
				break;
			}
		}
		return retVal;
	}

	/**
	 * Keys are qualified attribute names; an element without attributes gives an empty map.
	 */
	public static HashMap toKeyValueHashMap(NamedNodeMap attrs) {
		HashMap map = new HashMap();
		Attr nd;
		for (int i = 0; i < attrs.getLength(); i++) {
			nd = (Attr) attrs.item(i);
			map.put(nd.getNodeName(), nd.getNodeValue());
		}
		return map;
	}

	/**
	 * Depth-first walk with an explicit stack; the start node itself is tested too. Local names
	 * match case-insensitively, and nodes with a null local name never match. Children are pushed
	 * in order and popped from the end, so siblings come out last first: start P with children a
	 * and b, both matching, non-recursive, gives [b, a].
	 */
	public static List getAllsNodesForLocalNames(Node nodeParent, String[] arrayNodeName, boolean bRecursive) {
		ArrayList listRetVal = new ArrayList();
		ArrayList stack = new ArrayList();
		NodeList nodeList;
		boolean bFirstNode = true;
		// Push the initial node on the stack
		stack.add(nodeParent);
		while (stack.size() > 0) {
			Node nd = (Node) stack.remove(stack.size() - 1);
			String localName = nd.getLocalName();
			boolean bFound = false;
			for (int i = 0; i < arrayNodeName.length; i++) {
				if (arrayNodeName[i].equalsIgnoreCase(localName)) {
					bFound = true;
					break;
				}
			}
			if (bFound)
			{
				listRetVal.add(nd);
			}
			// bFirstNode makes the start node's children always examined, so a non-recursive call
			// still searches one level down.
			if (bFirstNode || bRecursive) {
				// Push to stack
				nodeList = nd.getChildNodes();
				for (int i = 0; i < (nodeList.getLength()); i++) {
					stack.add(nodeList.item(i));
				}
			}
			bFirstNode = false;
		}
		return listRetVal;
	}

	/**
	 * Matches for every path go into one list in path order; overlapping paths can add a node
	 * twice.
	 */
	public static List getAllsNodesForPaths(Node nodeParent, String[] arrayPaths) {
		ArrayList listRetVal = new ArrayList();
		for (int i = 0; i < arrayPaths.length; i++) {
			getAllsNodesForPath(nodeParent, arrayPaths[i], listRetVal);
		}
		return listRetVal;
	}

	/**
	 * Each segment of the "/"-split path is matched exactly against child node names of every node
	 * found at the previous level, so "a/b" returns every b under every a child. listRetVal may be
	 * null.
	 */
	public static List getAllsNodesForPath(Node nodeParentP, String path, ArrayList listRetVal) {
		String arrayNames[] = path.split("/");
		ArrayList listParents, listNextNodes;
		listParents = new ArrayList();
		listParents.add(nodeParentP);
		for (int i = 0; i < arrayNames.length; i++) {
			listNextNodes = new ArrayList();
			// Look for nodes with the nodeNames[i] below the parents
			for (int j = 0; j < listParents.size(); j++) {
				Node nodeParent = (Node) listParents.get(j);
				NodeList nodeList = nodeParent.getChildNodes();
				for (int k = 0; k < (nodeList.getLength()); k++) {
					Node tmp = nodeList.item(k);
					if (tmp.getNodeName().equals(arrayNames[i])) {
						listNextNodes.add(tmp);
					}
				}
			}
			if (listNextNodes.size() == 0) {
				// A step with no match returns a new empty list and leaves listRetVal untouched.
				return listNextNodes;
			}
			listParents = listNextNodes;
		}
		if (listRetVal != null) {
			listRetVal.addAll(listParents);
		}
		return listParents;
	}
	static Class xmlUtilClass;
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError so it can run inside a static
	 * initializer.
	 */
	static Class loadClass(String className)
	{
		Class clazz;
		try
		{
			clazz = Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
		return clazz;
	}
	
	
}
