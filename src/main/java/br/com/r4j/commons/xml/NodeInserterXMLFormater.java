/*
 * Applies a script of insert instructions to an XML file and writes the result. main checks the
 * four arguments, optionally loads a configurator, and hands the input file, the output file and a
 * reader over the instruction file to the stream-level processXml. That method parses the input
 * into one DOM document and reads the instructions line by line through a small ring buffer. It
 * records ${prefix=uri} lines in a map and passes every other non-empty line, with that map, to
 * the document-level processXml, which evaluates an XPath, filters the matches and imports a
 * parsed fragment beside them.
 */
package br.com.r4j.commons.xml;

import br.com.r4j.commons.util.XMLUtil;
import br.com.r4j.configurator.WebStartConfigurator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.HashMap;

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
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeInserterXMLFormater {

	private static Log log = LogFactory.getLog(NodeInserterXMLFormater.class.getName());
		
	/**
	 * Builds a StreamSource that reads directly from the named file path.
	 */
	protected static StreamSource createStreamSource(
		String aStrPropsFileName) throws IOException {
	    return new StreamSource(new File(aStrPropsFileName));
	}
	
	public static void main(String args[]) {
		// Exactly four arguments are required: input XML, output XML, instruction file and
		// configuration file, where the last may be -1 to skip configuration.
		if ( args.length != 4 ) {
			System.out.println("uso: * arquivo_entrada " 
				+ "arquivo_saida "
				+ "arquivo_inserções "
				+ "arquivo_conf ...\"");
			return; 
		}
		
		Document doc = null;
		
		try {
			
			File flIn = new File(args[0]); 
			File flOut = new File(args[1]);
			File flData = new File(args[2]);
			
			// The literal -1, after trimming, skips WebStartConfigurator; any other value is
			// passed to it as a path before processing starts.
			if ( !args[3].trim().equals("-1")) {
				File flConf = new File(args[3]);
				System.err.println("flConf: " + flConf.getCanonicalPath());
				WebStartConfigurator.createConfigurator(args[3]);
			}
			
			System.err.println("flIn:  " + flIn.getCanonicalPath());
			System.err.println("flOut: " + flOut.getCanonicalPath());
			System.err.println("flData: " + flData.getCanonicalPath());
						
			// FileReader decodes the instruction file with the platform default charset;
			// processXml reads this reader to its end.
			Reader dataReader = new BufferedReader(new FileReader(flData));
			
			processXml(flIn, flOut, dataReader);
			
		} catch (Exception e) {				
			// Failures before processXml, such as a missing instruction file, are only printed,
			// and no output file is written.
			e.printStackTrace();			
		}
				
	}
	
	/**
	 * Parses flIn, runs every instruction from dataReader against that one document, then writes
	 * it to flOut; prefixes declared by ${prefix=uri} lines accumulate in mapNS and apply only to
	 * instructions that come after them.
	 */
	protected static void processXml(
		File flIn, 
		File flOut,
		Reader dataReader) {
		
		HashMap mapNS = new HashMap();
				
		log.debug("processXml:in");
		
		try {
			
			TransformerFactory trafoFactory = TransformerFactory.newInstance();
			
			// Configuramos a identação para 4 espaços
			try {
				trafoFactory.setAttribute("indent-number", new Integer(4));
			} catch (Exception e) {				
				// Nada a fazer, Xalan apenas nao aceita esta configuração
				// Pode não ter o Xalan no classpath
			}
			
			// With no stylesheet this Transformer is an identity transform, used both to parse
			// flIn into doc and to serialize doc at the end with the properties set below.
			Transformer serializer = trafoFactory.newTransformer();
	
	        serializer.setOutputProperty(
	        	OutputKeys.ENCODING, 
	        	"ISO-8859-1");
	        
	        serializer.setOutputProperty(
	        	OutputKeys.OMIT_XML_DECLARATION, 
	        	"no");
	        
	        serializer.setOutputProperty(
	        	OutputKeys.INDENT, 
	        	"yes");
	        
	        serializer.setOutputProperty(
	        	OutputKeys.METHOD, 
	        	"xml");
	        
	        // Text content of the listed element names is written as CDATA sections in the output.
	        serializer.setOutputProperty(
	        	OutputKeys.CDATA_SECTION_ELEMENTS, 
	        	"StartCondition query nsql ExpressionText sql:update");
	    
	        // Xalan-specific indent width, set as well as indent-number because the factory
	        // attribute above may be rejected.
	        serializer.setOutputProperty(
	        	"{http://xml.apache.org/xalan}indent-amount",
	            "4" );
	        
	        DocumentBuilderFactory factory 
	        	= DocumentBuilderFactory.newInstance();
			
			DocumentBuilder builder 
				= factory.newDocumentBuilder();
			
			Document doc = builder.newDocument();
			
			// Parses flIn by transforming the file stream into the empty doc.
			serializer.transform(
				new StreamSource(flIn), 
				new DOMResult(doc));
			
			StringBuffer sb = new StringBuffer();
			String strSql = null;
			// Ring of 17 slots holding read-ahead characters; -1 marks end of input, the same
			// value Reader.read returns at end of stream.
			int[] charbuffer = {
					-1, -1, -1, -1,
					-1, -1, -1, -1, 
					-1, -1, -1, -1,
					-1, -1, -1, -1,
					-1};
			
			// Índice de la posicion o caracter anterior lido
			int lastRead = -1;
			
			int buffIdx = -1;
				
			int readIdx = -1;
			
			int buffSize = charbuffer.length;
			
			// Initial fill reads until buffIdx reaches 12, so up to 13 characters land in slots 0
			// to 12, stopping early with -1 stored after the last character. For an empty
			// instruction file slot 0 gets -1, the main loop never runs, and doc is written
			// unchanged.
			while ( buffIdx < ( buffSize - 5 ) ) {
			
				// Le o buffer
				int intReaded = dataReader.read();
				
				buffIdx++;
				charbuffer[buffIdx] = intReaded;
				
				if ( intReaded == -1 )
					break;
			}
	
			int intReaded;
			char charLastReaded = ' ';
			
			// readIdx walks the ring modulo 17. The loop ends at the first -1; a final line with
			// no trailing '\n' ends where the next slot holds that -1.
			while ( ( 
				intReaded = 
					charbuffer[++readIdx % buffSize] ) != -1 ) {
				
				// Verifica se eh necessario ler do buffer
				while ( charbuffer[ buffIdx % buffSize ]	
					!= -1 && 
					lastRead < readIdx ) {
					
					// Le o buffer
					int buffReaded 
						= dataReader.read();
					
					// lastRead starts at -1 and trails readIdx, so each outer pass reads exactly
					// one new character and stores it 13 slots ahead of readIdx (readIdx 0 fills
					// slot 13), never overwriting an unread slot in a ring of 17; refilling stops
					// once the newest slot holds -1.
					buffIdx++;
					charbuffer[buffIdx % buffSize] = buffReaded;
					lastRead++;
				}
								
				// A '\r' from CRLF line ends is kept in sb and removed later by trim.
				char charReaded = (char) intReaded;;
				
				if (charReaded != '\n') {
					sb.append(charReaded);
				}
				// Blank or whitespace-only lines trim to an empty strSql and are ignored below.
				if (charReaded == '\n' || charbuffer[(readIdx + 1) % buffSize] == -1) {
					
					strSql = sb.toString().trim();
					sb = new StringBuffer();
					
					log.debug("instrução: " + strSql);
					
					// Verifica se é variável ou comando
					if (strSql.startsWith("${")) {
						// Strips the leading ${ and the last character, so ${db=urn:x} becomes
						// db=urn:x and splits at the first = into prefix db and URI urn:x; a
						// repeated prefix replaces the earlier URI. A line without = makes
						// substring throw, which ends the run in the outer catch before any output
						// is written.
						strSql = strSql.substring(2, strSql.length() - 1);
						String strVar = 
							strSql.substring(0, strSql.indexOf("="));
						String strNS = 
							strSql.substring(strSql.indexOf("=") + 1);
						log.debug(strVar + " = " + strNS);
						mapNS.put(strVar, strNS);
					} else if (strSql.length() > 0) {
						// Every other non-empty line is an insert instruction.
						processXml(doc, strSql, mapNS);
					}
				}
				
				charLastReaded = charReaded;
			}
			
			// flOut is opened only after every instruction has succeeded, so an earlier exception
			// leaves it untouched.
			FileOutputStream writerTmp = new FileOutputStream(flOut);
			serializer.transform(
				new DOMSource(doc), 
				new StreamResult(writerTmp));
			writerTmp.close();
			
		} catch (Exception e) {
			// Errors are printed, not rethrown, so callers cannot tell whether flOut was written.
			e.printStackTrace();
		}
		
	}
	
	// Processa uma instrução de inserção, com os campos separados por "<_>"
	protected static void processXml(
		Document doc, 
		String strDataInfo,
		HashMap mapNS) 
		throws 
		IOException, 
		TransformerException, 
		TransformerConfigurationException, 
		ParserConfigurationException, 
		MalformedURLException, 
		XPathExpressionException { 
		
		// A fresh builder per instruction supplies the empty documents that newXml fragments are
		// parsed into.
		DocumentBuilderFactory factory 
			= DocumentBuilderFactory.newInstance();
		
		DocumentBuilder builder 
			= factory.newDocumentBuilder();
		
		// Splits on the literal <_>. Example: //item<_>type=A<_><_><new/><_>First<_>Before gives
		// tag //item, props type=A, empty tagContent, fragment <new/>, First and Before.
		// String.split drops trailing empty fields, so an empty final insertWhere falls back to an
		// empty string, while fewer than five fields throw ArrayIndexOutOfBoundsException.
		String[] arrayInfo = strDataInfo.split("\\<_\\>");
		log.debug("arrayInfo.length: " + arrayInfo.length);
		log.debug("arrayInfo[0]: " + arrayInfo[0]);
		
		String tag						= arrayInfo[0];
		String props 		 		 	= arrayInfo[1];
		String tagContent				= arrayInfo[2];
		String newXml					= arrayInfo[3];
		String insertRecurrence 		= arrayInfo[4];
		String insertWhere		 		= arrayInfo.length > 5 ? arrayInfo[5] : "";
		
		Element elem2insert = null;
		
		log.debug("tag: " + tag);
		log.debug("newXml: " + newXml);
		
		XPath xpath = 
			XPathFactory.newInstance().newXPath();
		
		// Prefixes in tag resolve through the ${...} declarations collected so far.
		xpath.setNamespaceContext(
			new SimpleNamespaceContext(mapNS));
				
		// Obtém os nós que casam com a expressão XPath informada
		NodeList nodeList = (NodeList) xpath.evaluate(
			tag,
	    	doc,
	    	XPathConstants.NODESET);	    	
	    
	    log.debug("nodeList.getLength(): " + nodeList.getLength());
	    
	    for (int i = 0; i < nodeList.getLength(); ++i) {
	    	Node n = nodeList.item(i);
	    
	    	// The XPath must select elements only; any other node type fails this cast.
	    	Element elem = (Element) n;
		    
	    	// Iterar as propriedades e inserir o nó caso todas contenham
	    	// Formato attr=valor, attr=valor
	    	String[] arrayProps = props.split(",");
	    	
	    	boolean bHasAttrs = true;
	    	
	    	for (int j = 0; j < arrayProps.length; ++j) {
	    		if (arrayProps[j].indexOf("=") != -1) {
		    		String[] prop = arrayProps[j].split("=", -1);
		    		if (!elem.getAttribute(prop[0].trim())
		    			.equals(prop[1].trim())) {
		    			bHasAttrs = false;
		    			break;
		    		}
	    		}
	    	}
	    	
	    	if (bHasAttrs) {
	    	
	    		String strValue = XMLUtil.getElementTextValue(elem);
	    	
	    		boolean bHasContent = true;
	    		
	    		// An empty tagContent disables the text check.
	    		if ( tagContent != null 
	    			&& !tagContent.equals("") ) {
	    			// Otherwise the element text from XMLUtil must equal tagContent once both are
	    			// trimmed; a null text never matches.
	    			if ( strValue == null 
	    				|| !strValue.trim().equals(tagContent.trim() ) ) {
	    				bHasContent = false;
	    			}
	    		}
	    		if ( !bHasContent )
	    			continue;
		    	   		
		    	// Formato da instrução (campos separados por "<_>"):
		    	// tag
		    	// prop1 = valor1, prop2 = valor2, prop3 = valor3[...]
		    	// tagContent
		    	// newXml
		    	// All | First | Last
		    	// Before | After
		    	if ( insertRecurrence.equalsIgnoreCase("ALL") 
		    		|| ( insertRecurrence.equalsIgnoreCase("FIRST") && elem2insert == null ) ) {
			    			
		    		log.debug("[REF 1]");
			    			
					// ALL inserts beside each element passing both filters; FIRST inserts only at
					// the first one, because elem2insert stays null until the end of the first
					// passing iteration. LAST and other values insert nothing in this loop.
					Document docPiece = builder.newDocument();
					
					// The fragment is parsed through an identity transform with an ISO-8859-1
					// declaration prepended, so newXml must be one well-formed element and cannot
					// carry its own declaration.
					TransformerFactory.newInstance()
						.newTransformer()
							.transform(				
								new StreamSource(
									new StringReader("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + newXml)),
									new DOMResult(docPiece));
			        
					Element elemRootPiece = 
						docPiece.getDocumentElement();
			
					// importNode deep-copies the fragment root into doc, since DOM nodes owned by
					// another document cannot be inserted there.
					Node elemRootPieceImported = 
						doc.importNode(
							elemRootPiece,
							true);
			
					// Only BEFORE, in any case, inserts ahead of elem; every other value, the
					// empty default included, inserts after it. The parent is cast to Element, so
					// the matched node cannot be the document root element.
					if ( "BEFORE".equalsIgnoreCase( insertWhere ) ) {
						( ( Element ) elem.getParentNode() ).insertBefore(elemRootPieceImported, elem);
					} else {
						Node nodeNextSibling = elem.getNextSibling();
						
						// Skips whitespace text and comments so the fragment lands right before
						// the next element sibling; with none left it is appended as the parent's
						// last child.
						while ( nodeNextSibling != null 
							&& !( nodeNextSibling instanceof Element ) ) {
							nodeNextSibling = nodeNextSibling.getNextSibling();
						}
						
						Element elemNextSibling = (Element) nodeNextSibling;
						if (elemNextSibling != null) {
							
							log.debug("[REF 1 1]");
				        	
							( ( Element ) elem.getParentNode() 
							).insertBefore(elemRootPieceImported, elemNextSibling);
						} else {
							
							log.debug("[REF 1 2]");
				        	
							( ( Element ) elem.getParentNode()).appendChild(elemRootPieceImported);
						}
					}
		    	}
	    	
	    		// Salva para os casos de gravação no final 
	    		// sem ter atingido o final
	    		elem2insert = elem;
	    	}
	    }
    	
	    // LAST ou last sem filtro
    	if ( insertRecurrence.equalsIgnoreCase("LAST") 
    		&& elem2insert != null ) {
    					    	
    		// LAST repeats the same fragment parsing and placement once, relative to that element;
    		// with no passing element nothing is inserted.
    		log.debug("[REF 2]");
    		
			Document docPiece = builder.newDocument();
			
			TransformerFactory.newInstance()
				.newTransformer()
					.transform(				
						new StreamSource(
							new StringReader("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + newXml)),
							new DOMResult(docPiece));
					
					Element elemRootPiece = 
						docPiece.getDocumentElement();
		
					Node elemRootPieceImported = 
						doc.importNode(
							elemRootPiece, 
							true);
					
					if ( "BEFORE".equalsIgnoreCase( insertWhere ) ) {
						( ( Element ) elem2insert.getParentNode()
						).insertBefore(elemRootPieceImported, elem2insert);
					} else {
					
						Node nodeNextSibling = elem2insert.getNextSibling();
	
						while ( nodeNextSibling != null 
							&& !( nodeNextSibling instanceof Element ) ) {
							nodeNextSibling = nodeNextSibling.getNextSibling();
						}
	
						Element  elemNextSibling = (Element) nodeNextSibling;
					
						if (elemNextSibling != null) {
							
							log.debug("[REF 2 1]");
				        	
							( ( Element ) elem2insert.getParentNode()
							).insertBefore(elemRootPieceImported, elemNextSibling);
						} else {
							
							log.debug("[REF 2 2]");
				        	
							( ( Element ) elem2insert.getParentNode() 
							).appendChild(elemRootPieceImported);
						}
					}
	   	}
	   	
	   	log.debug("[REF out]");

			
	} 

}
