/*
 * Loads an XML file named by the property basePath + "xmlpath" into a DOM and flattens the
 * messages under the "message-map" element into a MessageMap. Each key is the chain of enclosing
 * tag names plus the message's "key" attribute. The map is stored back in the same holder under
 * basePath followed by MessageMap's class name. If the path property is missing or the XML cannot
 * be loaded, the handler logs an error and returns without storing anything.
 */
package br.com.r4j.r4w.commons.util;

import br.com.r4j.commons.util.XMLUtil;
import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.configurator.PropertyHandler;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLMessageMapPropertyHandler implements PropertyHandler {

	private static Log log = LogFactory.getLog(XMLMessageMapPropertyHandler.class.getName());
	
	public void handleProperties(String strBasePath, PropertiesHolder propHolder) {
		log.debug("handleProperties::strBasePath = " + strBasePath);
		String strXMLPath = propHolder.getStringProperty(strBasePath + "xmlpath");
		log.debug("handleProperties::strXMLPath = " + strXMLPath);
		if (strXMLPath == null) {
			log.error("handleProperties::Caminho do XML não encontrado entre as propriedades");
			return;
		}
		
		Document doc = null;
		
		try {
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    DocumentBuilder builder = factory.newDocumentBuilder();
		    doc = builder.newDocument();
		    // A transformer made with no stylesheet copies its source as is, so this parses the
		    // file into the empty document; the string is taken as a system ID.
		    TransformerFactory.newInstance().newTransformer().transform(new StreamSource(strXMLPath), new DOMResult(doc));
		} catch (ParserConfigurationException e) {
		    log.error("handleProperties::Problemas carregando XML", e);
		    return;
		} catch (TransformerConfigurationException e) {
		    log.error("handleProperties::Problemas carregando XML", e);
		    return;
		} catch (TransformerException e) {
		    log.error("handleProperties::XML apresenta algum problema", e);
		    return;
		}
		
		// The node found is cast to Element below, so the lookup must yield an element.
		Node nodeRoot = XMLUtil.getNodeForName(doc, "message-map");
		MessageMap mapMsg = new MessageMap();
		// The path starts as "/", so every key begins with a slash.
		getMessages((Element) nodeRoot, "/", mapMsg);
		propHolder.setProperty(strBasePath + MessageMap.class.getName(), mapMsg);
	}
	
	// Walks the tree; each "message" element is stored under its tag path plus its "key" attribute.
	private void getMessages(Element elemRoot, String strPathUntilNow, MessageMap mapMsg) {
		
		NodeList nodeList = elemRoot.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node nodeTmp = nodeList.item(i);
			// Text and comment nodes are skipped; only child elements are visited.
			if (nodeTmp instanceof Element) {
				Element elemChild = (Element) nodeList.item(i);
				String strPath = elemChild.getTagName();
				if (strPath.equals("message")) {
					// With message-map > errors > login > message key="bad", the key is
					// "/errors/login/bad"; a message element's own children are never searched.
					mapMsg.put(strPathUntilNow + elemChild.getAttribute("key"), XMLUtil.getElementTextValue(elemChild));
				} else {
					getMessages(elemChild, strPathUntilNow + strPath + "/", mapMsg);
				}
			}
		}	
	}
}
