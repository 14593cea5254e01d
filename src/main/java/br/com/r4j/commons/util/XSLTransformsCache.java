/*
 * Keeps one process-wide instance that compiles an XSLT stylesheet into a Transformer on the first
 * request for a location string and returns that same Transformer for later requests with the
 * identical string. The URL overload delegates through toString, so a URL and its text form share
 * one entry.
 */
package br.com.r4j.commons.util;

import java.net.URL;
import java.util.HashMap;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


/**
 * Cache Service for XSL Transforms.
 * Objetivo: Reutilizar Transforms que podem ser compartilhados de forma a 
 * melhorar o desempenho.
 */
public class XSLTransformsCache {
	public static Log log = LogFactory.getLog((XSLTransformsCache.xslTransformsCacheClass==null?(xslTransformsCacheClass=loadClass("br.com.r4j.commons.util.XSLTransformsCache")):XSLTransformsCache.xslTransformsCacheClass).getName());
	/**
	 * Stays null until the first getInstance call creates the instance.
	 */
	private static XSLTransformsCache singleton = null;
	private HashMap mapURL2Transform = null;
	private TransformerFactory trafoFact = null;
	
	public static XSLTransformsCache getInstance(){
		//lazy singleton
		if (singleton == null) {
			singleton = new XSLTransformsCache();
		}
		return singleton;
	}
	private XSLTransformsCache() {
		mapURL2Transform = new HashMap();
		trafoFact = TransformerFactory.newInstance();
	}
	public Transformer get(URL urlTransform) throws TransformerConfigurationException{
		return get(urlTransform.toString());
	}
	/**
	 * Keys compare as exact strings, so two spellings of one location compile twice. Compilation
	 * errors propagate and cache nothing, so the next call retries. Callers share the returned
	 * object, so parameters set by one remain for the next.
	 */
	public Transformer get(String strPathTransform) throws TransformerConfigurationException{
		Transformer xFormer = null;
		log.debug("get:mapURL2Transform.keySet().size() = " + mapURL2Transform.keySet().size());
		if (mapURL2Transform.containsKey(strPathTransform)) {
			xFormer = (Transformer)mapURL2Transform.get(strPathTransform);
		} else {
			xFormer = trafoFact.newTransformer(new StreamSource(strPathTransform));
			mapURL2Transform.put(strPathTransform,xFormer);
		}
		return xFormer;
	}
	static Class xslTransformsCacheClass;
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError for use in the logger's static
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
