/*
 * Wraps NodeRemoverByAttrValueXMLFormater.process with parsing and serialization. main reads one
 * file and writes another, while the runFromString overloads take and return strings, filling
 * defaults of a null node name and ISO-8859-1 encoding. Each entry point builds its own identity
 * Transformer with the same output properties and parses the input through it into a new DOM
 * document. It then calls process with an optional node name, an attribute name, the comma-split
 * value list and the flag true, and serializes that same document object, so whatever process
 * changes in it is what comes out.
 */
package br.com.r4j.commons.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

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
import org.w3c.dom.Document;

public class NodeRemoverByAttrValueNotXMLFormater {
	
	/**
	 * Builds a StreamSource that reads directly from the named file path.
	 */
	protected static StreamSource createStreamSource(
			String aStrPropsFileName) throws IOException {
	    return new StreamSource(new File(aStrPropsFileName));
	}
	
	public static void main(String args[]) {
		// At least four arguments: input file, output file, attribute argument and comma-separated
		// values; a fifth, when present, is passed to process as the node name, otherwise null is
		// passed.
		if ( args.length < 4 ) {
			System.out.println("uso: * arquivo_entrada " 
				+ "arquivo_saida \"attr_1, attr_2, attr_3, ...\" \"node_1,node_1,node_1,...\""
				+ " node_path_to_start_search");
			return; 
		}
		
		Document doc = null;
		
		try {
			
			File flIn = new File(args[0]); 
			File flOut = new File(args[1]);
			String strAttrib = args[2];			  
			// Split on commas with no trimming, so spaces around values stay part of them.
			String[] arrayNameNodesToRemove = args[3].split(",");  
						
			TransformerFactory trafoFactory = TransformerFactory.newInstance();
			
			// Configuramos a identação para 4 espaços
			try {
				trafoFactory.setAttribute("indent-number", new Integer(4));
			} catch (Exception e) {				
				// Nada a fazer, Xalan apenas nao aceita esta configuração
				// Pode não ter o Xalan no classpath
			}
				
			// Identity transform, used both to parse flIn into doc and to write doc to flOut.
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
	        
	        serializer.setOutputProperty(
	        	OutputKeys.CDATA_SECTION_ELEMENTS, 
	        	"StartCondition query nsql ExpressionText sql:update");
	    
	        serializer.setOutputProperty(
	        	"{http://xml.apache.org/xalan}indent-amount",
	            "4");
		        
	        DocumentBuilderFactory factory 
	        	= DocumentBuilderFactory.newInstance();
			
			DocumentBuilder builder 
				= factory.newDocumentBuilder();
			
			doc = builder.newDocument();
			
			serializer.transform(
				new StreamSource(flIn), 
				new DOMResult(doc));
						
			// process works on doc itself; the serializer below reads the same object afterwards.
			NodeRemoverByAttrValueXMLFormater.process(
				doc, 
				args.length > 4 ? args[4] : null,
				strAttrib, 
				arrayNameNodesToRemove, 
				true);				

			// flOut is created only after parsing and processing have succeeded.
			FileOutputStream writerTmp = new FileOutputStream(flOut);
			serializer.transform(
				new DOMSource(doc), 
				new StreamResult(writerTmp));
			writerTmp.close();
			
		} catch (ParserConfigurationException e) {			
			// Only these four checked types are caught and printed; runtime exceptions from
			// process or the setup propagate out of main.
			e.printStackTrace();		
		} catch (TransformerConfigurationException e) {			
			e.printStackTrace();
		} catch (TransformerException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}				
	}			
	
	public static String runFromString(
			String strInput,			
			String strAttrName, 
			String arrayAttrsValuesSepByComma) {
		// Passes null as the node name and relies on the next overload for the ISO-8859-1 default.
		return runFromString(strInput, null, strAttrName, arrayAttrsValuesSepByComma); 
	}
	
	public static String runFromString(
			String strInput,
			String strNodeName,
			String strAttrName, 
			String arrayAttrsValuesSepByComma) {		
		// ISO-8859-1 becomes the serializer output encoding.
		return runFromString(strInput, strNodeName, strAttrName, arrayAttrsValuesSepByComma, "ISO-8859-1"); 
	}
	
	public static String runFromString(
			String strInput,
			String strNodeName,
			String strAttrName, 
			String arrayAttrsValuesSepByComma, 
			String strEnconding) {
		
		// Returns the processed XML as a string, or null when one of the caught exceptions occurs;
		// strEnconding only sets the output encoding written in the XML declaration and plays no
		// part in reading strInput.
		Document doc = null;
		
		try {
			
			// A null value list throws NullPointerException here, which is not among the caught
			// types, so it reaches the caller.
			String[] arrayNameNodesToRemove = arrayAttrsValuesSepByComma.split(",");  
			
			TransformerFactory trafoFactory = TransformerFactory.newInstance();
			
			// Configuramos a identação para 4 espaços
			try {
				trafoFactory.setAttribute("indent-number", new Integer(4));
			} catch (Exception e) {				
				// Nada a fazer, Xalan apenas nao aceita esta configuração
				// Pode não ter o Xalan no classpath
			}
				
			Transformer serializer = trafoFactory.newTransformer();
	
	        serializer.setOutputProperty(
	        	OutputKeys.ENCODING, 
	        	strEnconding);
	        
	        serializer.setOutputProperty(
	        	OutputKeys.OMIT_XML_DECLARATION, 
	        	"no");
	        
	        serializer.setOutputProperty(
	        	OutputKeys.INDENT, 
	        	"yes");
	        
	        serializer.setOutputProperty(
	        	OutputKeys.METHOD, 
	        	"xml");
	        
	        serializer.setOutputProperty(
	        	OutputKeys.CDATA_SECTION_ELEMENTS, 
	        	"StartCondition query nsql ExpressionText sql:update");
	    
	        serializer.setOutputProperty(
	        	"{http://xml.apache.org/xalan}indent-amount",
	            "4");
		        
	        DocumentBuilderFactory factory 
	        	= DocumentBuilderFactory.newInstance();
			
			DocumentBuilder builder 
				= factory.newDocumentBuilder();
			
			doc = builder.newDocument();
			
			// Parsing from a StringReader supplies characters directly, so an encoding named in
			// strInput's own declaration is not used to decode it.
			serializer.transform(
				new StreamSource(new StringReader(strInput)), 
				new DOMResult(doc));
						
			NodeRemoverByAttrValueXMLFormater.process(
				doc, 
				strNodeName,
				strAttrName, 
				arrayNameNodesToRemove, 
				true);
			
			// The declaration in the returned text still names strEnconding even though the result
			// is a Java string.
			StringWriter writerTmp = new StringWriter();
			
			serializer.transform(
				new DOMSource(doc), 
				new StreamResult(writerTmp));
			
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
		
		// Reached only after a caught exception has been printed.
		return null;
	}
	
	public static String runFromString(
			String strInput,
			String strNodeName,
			String strAttrName, 
			String arrayAttrsValuesSepByComma, 
			Log log) throws Exception {
		// Same as the five-argument String overload with ISO-8859-1, except that failures are
		// logged and rethrown instead of returning null.
		return runFromString(
			strInput, 
			strNodeName, 
			strAttrName, 
			arrayAttrsValuesSepByComma,
			"ISO-8859-1",
			log);
	}
	
	public static String runFromString(
			String strInput,
			String strNodeName,
			String strAttrName, 
			String arrayAttrsValuesSepByComma, 
			String strEnconding,
			Log log) throws Exception {
		// Follows the String-returning five-argument form step for step; only the error handling
		// differs.
		Document doc = null;
		
		try {
			
			String[] arrayNameNodesToRemove = arrayAttrsValuesSepByComma.split(",");  
			
			TransformerFactory trafoFactory = TransformerFactory.newInstance();
			
			// Configuramos a identação para 4 espaços
			try {
				trafoFactory.setAttribute("indent-number", new Integer(4));
			} catch (Exception e) {				
				// Nada a fazer, Xalan apenas nao aceita esta configuração
				// Pode não ter o Xalan no classpath
			}
				
			Transformer serializer = trafoFactory.newTransformer();
	
	        serializer.setOutputProperty(
	        	OutputKeys.ENCODING, 
	        	strEnconding);
	        
	        serializer.setOutputProperty(
	        	OutputKeys.OMIT_XML_DECLARATION, 
	        	"no");
	        
	        serializer.setOutputProperty(
	        	OutputKeys.INDENT, 
	        	"yes");
	        
	        serializer.setOutputProperty(
	        	OutputKeys.METHOD, 
	        	"xml");
	        
	        serializer.setOutputProperty(
	        	OutputKeys.CDATA_SECTION_ELEMENTS, 
	        	"StartCondition query nsql ExpressionText sql:update");
	    
	        serializer.setOutputProperty(
	        	"{http://xml.apache.org/xalan}indent-amount",
	            "4");
		        
	        DocumentBuilderFactory factory 
	        	= DocumentBuilderFactory.newInstance();
			
			DocumentBuilder builder 
				= factory.newDocumentBuilder();
			
			doc = builder.newDocument();
			
			serializer.transform(
				new StreamSource(new StringReader(strInput)), 
				new DOMResult(doc));
						
			NodeRemoverByAttrValueXMLFormater.process(
				doc, 
				strNodeName,
				strAttrName, 
				arrayNameNodesToRemove, 
				true);
			
			StringWriter writerTmp = new StringWriter();
			
			serializer.transform(
				new DOMSource(doc), 
				new StreamResult(writerTmp));
			
			return writerTmp.toString();
			
		} catch (ParserConfigurationException e) {			
			// Each caught exception is printed, logged at debug level through log and rethrown
			// unchanged, so log must be non-null whenever a failure occurs.
			e.printStackTrace();
			log.debug("erro em NodeRemoverByAttrValueXMLFormater", e);
			throw e;
		} catch (TransformerConfigurationException e) {			
			e.printStackTrace();
			log.debug("erro em NodeRemoverByAttrValueXMLFormater", e);
			throw e;
		} catch (TransformerException e) {			
			e.printStackTrace();
			log.debug("erro em NodeRemoverByAttrValueXMLFormater", e);
			throw e;
		} catch (IOException e) {			
			e.printStackTrace();
			log.debug("erro em NodeRemoverByAttrValueXMLFormater", e);
			throw e;
		}
	}

}
