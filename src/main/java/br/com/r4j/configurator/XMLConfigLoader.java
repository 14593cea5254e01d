/*
 * Reads and writes configuration as XML whose root element is named property, mapping nested
 * element names to slash-delimited keys in a PropertiesHolder. Loading parses the file through an
 * identity Transformer into a DOM, finds the property element and lets doLoad walk it recursively,
 * turning text, value children, object-creating children, type attributes and other attributes
 * into entries. Typed text goes through convertValueByTypeModificator, which yields files,
 * canonical path strings, resource URLs, resource streams or lists of them. Storing goes the other
 * way, rebuilding nested elements from each writable key and writing the serialized DOM to the
 * file.
 */
package br.com.r4j.configurator;

import br.com.r4j.commons.file.FileSystem;
import br.com.r4j.commons.util.XMLUtil;
import br.com.r4j.commons.xml.xobject.CreationException;
import br.com.r4j.commons.xml.xobject.XObjectCreator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Simple class to load XML files and abstract DOM manipulation
 */
public class XMLConfigLoader implements ConfigLoader {

	/**
	 * Loads into a fresh holder and then runs the finishLoadProperties hook; the two-argument
	 * loadProperties does not call that hook, so callers of that variant decide when to run it.
	 */
	public PropertiesHolder loadProperties(String aStrPropsFileName) throws ConfiguratorException {
		PropertiesHolder propHolderRetVal = new PropertiesHolder();
		loadProperties(aStrPropsFileName,propHolderRetVal);		
		finishLoadProperties(propHolderRetVal);
		return propHolderRetVal;
	}
	
	/**
	 * Builds a fresh DOM rooted at a property element and overwrites the file with its
	 * serialization; keys the holder reports as read-only are skipped and so are absent from the
	 * written file. Any parser, transformer or I/O failure is rethrown as a ConfiguratorException
	 * with the config-loader-execution-failed key.
	 */
	public void storeProperties(PropertiesHolder aPropHolder, String aStrPropsFileName) throws ConfiguratorException {
		Document				doc = null;
		try {
			  Log aLog = LogFactory.getLog(XMLConfigLoader.class.getName());
			  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			  DocumentBuilder builder  = factory.newDocumentBuilder();
			  doc = builder.newDocument();
		
			  Element elemProperty = (Element) doc.createElement("property");
			  doc.appendChild(elemProperty);

			  
			  List listKeys = aPropHolder.getAllKeys();
			  Iterator itKeys = listKeys.iterator();
			  while(itKeys.hasNext()) {
				  String strKey = (String) itKeys.next();
				  boolean bReadOnly = aPropHolder.isReadOnly(strKey);
				  aLog.debug("strKey: " + strKey);
				  if (bReadOnly) {				  	
				  	aLog.debug("read only key: " + strKey);
				  	continue;
				  }

				  String strTok = null;
				  Element eleParent = elemProperty;
				  // Empty tokens are dropped, so the key /db/host/ walks or builds property, db,
				  // host, the same nesting doLoad reads back into that key, and the key / adds its
				  // value straight under the root.
				  StringTokenizer strToks = new StringTokenizer(strKey, "/");
				  boolean bFound = true;
				  
				  while (strToks.hasMoreTokens()) {
			          strTok = strToks.nextToken();
			          
					  if (bFound) {
					  	// Only direct children are searched, and the first match is reused. Once
					  	// one segment is missing, all remaining segments are created fresh.
					  	Element eleChild = (Element) XMLUtil.getNodeForName(eleParent, strTok);
					  	if (eleChild != null) {
				  				eleParent = eleChild;
					  	} else {
					          bFound = false;
					      }						
					  }	

					  // Also reached in the same iteration as a failed lookup, so the missing
					  // segment itself is created before descending.
					  if (!bFound) {
					  	Element ele = doc.createElement(strTok);
					  	eleParent.appendChild(ele);
					  	eleParent = ele;
					  }				  				  			          
				  }
				  // The value goes in as CDATA, so markup characters in it are written without
				  // escaping; a key whose elements already exist, such as /db/ after /db/host/,
				  // appends its text to the existing element.
				  String strValue = (String) aPropHolder.getStringProperty(strKey);
				  eleParent.appendChild(doc.createCDATASection(strValue));

				  
			  }
			  // The XML is serialized to a string first so it can be logged, then handed to
			  // FileSystem.write; the identity Transformer gets no output properties here, so its
			  // defaults decide encoding and layout.
			  File fl = new File(aStrPropsFileName);
			  aLog.debug("file write: " + fl.getCanonicalPath());	
			  StringWriter xmlWriter = new StringWriter();	  

			    // Prepare the DOM document for writing
			    Source source = new DOMSource(doc);

			    // Prepare the output writer
			    Result result = new StreamResult(xmlWriter);
	
			    // Serialize the DOM document to the writer
			    Transformer xformer = TransformerFactory.newInstance().newTransformer();
			    xformer.transform(source, result);

			    String strXML = xmlWriter.toString();
				aLog.debug("strXML: " + strXML);	
			    FileSystem.write(fl, strXML);			    
		} catch (ParserConfigurationException e) {
			throw new ConfiguratorException(XMLConfigLoader.class, "config-loader-execution-failed", e  );
		} catch (TransformerConfigurationException e) {
			throw new ConfiguratorException(XMLConfigLoader.class, "config-loader-execution-failed", e  );
		} catch (TransformerException e) {
			throw new ConfiguratorException(XMLConfigLoader.class, "config-loader-execution-failed", e  );
		} catch (IOException e) {
			throw new ConfiguratorException(XMLConfigLoader.class, "config-loader-execution-failed", e  );
		}
		
	}
	
    /**
     * Parses the path the same way loadProperties does but reports any parse or source failure as
     * false, after printing it to standard error, instead of throwing; true means a property
     * element was found in the parsed document.
     */
    public boolean canParsePath(String aStrPropsPathName) {
		Document				doc = null;
		try {
			  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			  DocumentBuilder builder  = factory.newDocumentBuilder();
			  doc = builder.newDocument();

			  Transformer xformer = TransformerFactory.newInstance().newTransformer();
			  xformer.transform(createStreamSource(aStrPropsPathName), new DOMResult(doc));
		} catch (ParserConfigurationException e) {
			System.err.println("erro em canParsePath: " + aStrPropsPathName);
			e.printStackTrace();
			return false;
		} catch (TransformerConfigurationException e) {
			System.err.println("erro em canParsePath: " + aStrPropsPathName);
			e.printStackTrace();
			return false;
		} catch (TransformerException e) {
			System.err.println("erro em canParsePath: " + aStrPropsPathName);
			e.printStackTrace();
			return false;
		} catch (ConfiguratorException e) {
			System.err.println("erro em canParsePath: " + aStrPropsPathName);
			e.printStackTrace();
			return false;
		}

		
				 
		  return XMLUtil.getNodeForName( doc, "property" )!=null;
    }
	
	/**
	 * Adds to the given holder rather than creating one, so several files can be loaded into one
	 * holder, each calling setProperty again on keys they share. Parsing uses an identity
	 * Transformer writing into an empty DOM, so createStreamSource alone decides where the input
	 * comes from.
	 */
	public void loadProperties(String aStrPropsFileName, PropertiesHolder propHolderParent) throws ConfiguratorException {
		Document				doc = null;
		try {
			  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			  DocumentBuilder builder  = factory.newDocumentBuilder();
			  doc = builder.newDocument();

			  Transformer xformer = TransformerFactory.newInstance().newTransformer();
			  xformer.transform(createStreamSource(aStrPropsFileName), new DOMResult(doc));
		} catch (ParserConfigurationException e) {
			throw new ConfiguratorException(XMLConfigLoader.class, "config-loader-execution-failed", e  );
		} catch (TransformerConfigurationException e) {
			throw new ConfiguratorException(XMLConfigLoader.class, "config-loader-execution-failed", e  );
		} catch (TransformerException e) {
			throw new ConfiguratorException(XMLConfigLoader.class, "config-loader-execution-failed", e  );
		}

		
				 
		  // The property element is the starting point of the walk; doLoad reads its children, so
		  // a document without one cannot be loaded, which canParsePath checks beforehand.
		  Node ndProperty = XMLUtil.getNodeForName( doc, "property" );
		  

		  // Keys start and end with a slash: <property><db><host>h</host></db></property> yields
		  // /db/host/ = h, and also /db/ and / holding the text of their elements.
		  String strKey = "/";
		  doLoad((Element) ndProperty, strKey, propHolderParent);
		}
	
	/**
	 * Protected hook: subclasses can override it to read the XML from somewhere other than a local
	 * file; here the name is taken as a file path.
	 */
	protected StreamSource createStreamSource(String aStrPropsFileName) throws ConfiguratorException {
		
		return new StreamSource(new File(aStrPropsFileName));
	}
	
	// Método principal de parsing do XML
	private void doLoad(Element elemRoot, String strPath, PropertiesHolder propHolder) throws ConfiguratorException {
		// Walks children in document order. A child whose tag XObjectCreator accepts, or a value
		// child, becomes the value of strPath itself, and at most one of them is allowed per
		// element; any other element child is descended into with its tag appended to the path.
		NodeList nodeList = elemRoot.getChildNodes();
		// Inclui todos os elementos abaixo
		boolean bHasClassElement = false;
		boolean bHasValueElement = false;
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node nodeChild = nodeList.item(i);
			if (nodeChild instanceof Element) {
				// Checa se o elemento em questão é uma classe via canGetAnObject
				Element elemChild = (Element) nodeChild;
				String strName = elemChild.getTagName();
				if (XObjectCreator.canGetAnObject(strName)) {
					// The check runs before creation, so a second object or value child, in either
					// order, fails the whole load.
					if (bHasClassElement || bHasValueElement)
						throw new ConfiguratorException(XMLConfigLoader.class, "config-loader-execution-failed", "mais de um valor para a mesma chave");

					// É uma classe, cria a classe e a substitui/configura a classe acima desta
					try {
						// Object children are stored with the third argument true, like value
						// children, typed text and property-handler paths; only plain untyped text
						// uses false.
						propHolder.setProperty(strPath, XObjectCreator.createObject(elemChild), true);
						bHasClassElement = true;
					} catch (CreationException e) {
						System.err.println(strPath);
						e.printStackTrace();
						
						throw new ConfiguratorException(XMLConfigLoader.class, "config-loader-execution-failed", "classe inválida", e  );
					}
				} 
				// Procura por <value>
				else if (strName.equals("value")) {
					if (bHasClassElement || bHasValueElement)
						throw new ConfiguratorException(XMLConfigLoader.class, "config-loader-execution-failed", "mais de um valor para a mesma chave");

					bHasValueElement = true;					
					String strStringElement = XMLUtil.getElementTextValue(elemChild);
					// The type attribute is read from the enclosing element, not from the value
					// child, so <port type="path"><value>x</value></port> converts x.
					String strType = elemRoot.getAttribute("type");
					if ((strType != null) && (!strType.equals("")))
						propHolder.setProperty(strPath, convertValueByTypeModificator(strStringElement,strType), true);
					else
						propHolder.setProperty(strPath, strStringElement, true);
				}
				
				// Sem classe ou valor até aqui, desce no elemento filho
				if (!bHasClassElement && !bHasValueElement) {
					// Children seen before an object or value child have already been descended
					// into, so their keys stay; element children after it are not descended into.
					doLoad(elemChild, strPath + elemChild.getTagName() + "/", propHolder);
				}
			}
		}

		// Nenhuma classe encontrada, inclui todos os seus valores (elementos e atributos)
		if (!bHasClassElement && !bHasValueElement) {
			// Inclui o valor do elemento
			String strStringElement = XMLUtil.getElementTextValue(elemRoot);
			// Only reached when no object or value child appeared; the element's own text is
			// stored even for elements that also had children.
			String strType = elemRoot.getAttribute("type");
			if ((strType != null) && (!strType.equals(""))) {
				propHolder.setProperty(strPath, convertValueByTypeModificator(strStringElement,strType), true);
			} else if (strPath.indexOf("property-handler")!=-1) { 
				propHolder.setProperty(strPath, strStringElement, true);				
			} else {
				propHolder.setProperty(strPath, strStringElement, false);
			}

			// Inclui os atributos
			NamedNodeMap 	attrs = elemRoot.getAttributes();
			// Attributes are applied after the text, so a class attribute's instance is set on the
			// same key after the text was; it needs an accessible no-argument constructor, and any
			// failure aborts the load. The type attribute was consumed above and is skipped; every
			// other attribute becomes a child key, so <db port="5"> at /db/ adds /db/port/ = 5.
			for (int i = 0; i < attrs.getLength(); i++) {
				Attr 	ndAttr = (Attr) attrs.item(i);
				String strName = ndAttr.getName();
				String strValue = ndAttr.getValue();
				
				if (strName.equals("class")) {
					try {
						Class	c = Class.forName(strValue);
						propHolder.setProperty(strPath, c.newInstance());
					} catch (Exception e) {
						System.err.println(strPath);
						e.printStackTrace();
						
						throw new ConfiguratorException(XMLConfigLoader.class, "config-loader-execution-failed", "classe inválida", e  );
					} 
				} else if (!strName.equals("type")) {
					propHolder.setProperty(strPath + strName + "/", strValue);
				}
			}
		}
	}
	
	/**
	 * Empty hook run by the one-argument loadProperties after loading; subclasses can override it
	 * to post-process the holder.
	 */
	public void finishLoadProperties(PropertiesHolder propHolderParent) {		
	}
	
	/**
	 * Converts text by the type attribute. A leading key:: prefix is split off, the part before it
	 * kept as is and the part after trimmed, then key:: is re-attached before the converted text.
	 * path gives a File and string_local_path a canonical path string; several of those come back
	 * as one ';'-joined string, while several resource names come back as a list.
	 */
	protected Object convertValueByTypeModificator(String strStringElement,String strType) {
		if (strType.equals("path") || (strType.equals("string_local_path"))) {
			// A ',' alone does not make a list: without a ';' the whole text, commas included, is
			// one path.
			if ((strStringElement == null) || (strStringElement.indexOf(";") == -1)) {
				String strKey = null;
				if ((strStringElement != null) && (strStringElement.indexOf("::") != -1)) {
					strKey = strStringElement.substring(0,strStringElement.indexOf("::"));
					strStringElement = strStringElement.substring(strStringElement.indexOf("::") + 2).trim();
				}
	
				// With a key the result is always a String, so path loses its File; without one,
				// path returns the File object itself.
				if (strKey != null) {				
					if (strType.equals("path")) {
						return new StringBuffer().append(strKey).append("::").append(convertPath(strStringElement).toString()).toString();
					} else {
						return new StringBuffer().append(strKey).append("::").append(convertStringLocalPath(strStringElement).toString()).toString();						
					}				
				} else {				
					if (strType.equals("path")) {
						return convertPath(strStringElement);
					} else {
						return convertStringLocalPath(strStringElement);
					}				
				}
			} else {
				// Example: "a::x ; y,z" with string_local_path yields "a::" plus canonical x, ";",
				// canonical y, ";", canonical z; tokens are trimmed and both separators come out
				// as ';'.
				StringBuffer sb = new StringBuffer();
				StringTokenizer strToker = new StringTokenizer(strStringElement,";,");
				while (strToker.hasMoreTokens()) {
					String strTok = strToker.nextToken().trim();
					String strKey = null;
					if (strTok.indexOf("::") != -1) {
						strKey = strTok.substring(0,strTok.indexOf("::"));
						strTok = strTok.substring(strTok.indexOf("::") + 2).trim();
					}
		
					if (strType.equals("path")) {
						strTok = convertPath(strTok).toString();
					} else if (strType.equals("string_local_path")) {
						strTok = convertStringLocalPath(strTok).toString();
					} else {
						strTok = strStringElement;
					}
					
					if (strKey != null) {
						sb.append(new StringBuffer().append(strKey).append("::").append(strTok).toString());
					} else {
						sb.append(strTok);
					}
					if (strToker.hasMoreTokens()) {
						sb.append(";");
					}
				}
				
				return sb.toString();
			}
		} else if (!(strType.equals("resource_path") || strType.equals("resource_path_reusable")) || (strStringElement == null) || (strStringElement.indexOf(";") == -1)) {
			// Valor único; tipos não reconhecidos são tratados como URL de recurso
			String strKey = null;
			// Besides the two resource types, any other type lands here whatever its text, so a
			// ';' in such a value is part of one resource name, not a separator.
			if ((strStringElement != null) && (strStringElement.indexOf("::") != -1)) {
				strKey = strStringElement.substring(0,strStringElement.indexOf("::"));
				strStringElement = strStringElement.substring(strStringElement.indexOf("::") + 2).trim();
			}

			if (strKey != null) {				
				// A stream has no text, so a keyed resource gives its URL whatever the type, and
				// "null" when it is missing.
				if (strType.equals("resource_path")) {
					return new StringBuffer().append(strKey).append("::").append(convertResourceURLPath(strStringElement)).toString();
				} else {					
					return new StringBuffer().append(strKey).append("::").append(convertResourceURLPath(strStringElement)).toString();
				}
			} else {
				// Unkeyed resource_path returns an open InputStream, or null when no loader finds
				// the name; nothing here closes that stream.
				if (strType.equals("resource_path")) {
					return convertResourcePath(strStringElement);
				} else {
					return convertResourceURLPath(strStringElement);
				}
			}
		} else {
			// Several resources give an ArrayList, not a joined string. "a::x;y" with
			// resource_path gives ["a::" + URL of x, stream of y]. A token whose type matches no
			// branch adds nothing.
			ArrayList listObjs = new ArrayList();
			// Tokens split on ';' and ','; each trimmed token is also echoed between bars to
			// standard error.
			StringTokenizer strToker = new StringTokenizer(strStringElement,";,");
			while (strToker.hasMoreTokens()) {
				String strTok = strToker.nextToken().trim();
				String strKey = null;
				if (strTok.indexOf("::") != -1) {
					strKey = strTok.substring(0,strTok.indexOf("::"));
					strTok = strTok.substring(strTok.indexOf("::") + 2).trim();
				}									
				
				System.err.println("|" + strTok + "|");
				
				if (strKey == null) {				
					if (strType.equals("string_local_path")) {
						listObjs.add(convertStringLocalPath(strTok));
					} else if (strType.equals("resource_path_reusable")) {
						listObjs.add(convertResourceURLPath(strTok));												
					} else if (strType.equals("resource_path")) {
						listObjs.add(convertResourcePath(strTok));
					}
				} else {
					if (strType.equals("string_local_path")) {
						listObjs.add(new StringBuffer().append(strKey).append("::").append(convertStringLocalPath(strTok)).toString());
					} else if (strType.equals("resource_path_reusable")) {
						listObjs.add(new StringBuffer().append(strKey).append("::").append(convertResourceURLPath(strTok)).toString());												
					} else if (strType.equals("resource_path")) {
						listObjs.add(new StringBuffer().append(strKey).append("::").append(convertResourceURLPath(strTok)).toString());
					}
				}
			}
	
			return listObjs;		
		}
	}
	
	/**
	 * new File only throws for a null name, in which case that null name is returned after the
	 * trace is printed; otherwise the File is returned without checking that it exists.
	 */
	protected Object convertPath(String strPath) {
		try {
			return new File(strPath);
		} catch (Exception e) {
			System.err.println(strPath);
			e.printStackTrace();
			return strPath;
		} 		
	}

	/**
	 * Resolves against the working directory and normalizes separators, so a canonical C:\work\x
	 * comes back as C:/work/x; if canonicalization fails the input is returned unchanged.
	 */
	protected Object convertStringLocalPath(String strPath) {
		String strRetVal = strPath;
		try {
			return new File(strPath).getCanonicalPath().replace('\\', '/');
		} catch (Exception e) {
			System.err.println(strPath);
			e.printStackTrace();
		} 		
		return strRetVal;
	}
	
	/**
	 * Looks in the thread's context class loader first and falls back to the runtime class's own
	 * getResourceAsStream, which resolves names without a leading '/' relative to that class's
	 * package. The name itself is returned only when the lookup throws, such as when the thread
	 * has no context class loader.
	 */
	protected Object convertResourcePath(String strPath) {
		Object objRetVal = strPath;
		try {
			InputStream inStrm = Thread.currentThread().getContextClassLoader().getResourceAsStream(strPath);
			if (inStrm == null) {
				inStrm = getClass().getResourceAsStream(strPath);
			}
			return inStrm;
		} catch (Exception e) {
			System.err.println(strPath);
			e.printStackTrace();
		} 		
		return objRetVal;
	}

	/**
	 * Same lookup order and exception fallback as convertResourcePath but yields a URL, or null
	 * when neither loader finds the name, so keyed callers then append the text null.
	 */
	protected Object convertResourceURLPath(String strPath) {
		Object objRetVal = strPath;
		try {
			java.net.URL url = Thread.currentThread().getContextClassLoader().getResource(strPath);
			if (url == null) {
				url = getClass().getResource(strPath);
			}
			return url;
		} catch (Exception e) {
			System.err.println(strPath);
			e.printStackTrace();
		} 		
		return objRetVal;
	}
}
