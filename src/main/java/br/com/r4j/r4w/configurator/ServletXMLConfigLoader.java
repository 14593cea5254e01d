/*
 * Extends XMLConfigLoader with conversions that depend on the servlet context: "url" values become
 * URLs against the context root, "web-path" values get exactly one leading slash, and convertPath
 * maps to a file system path. Other type modifiers go to the superclass. setServletContext has to
 * be called before url or path conversions, since they read srvCtx. On an exception these
 * conversions log it and return the input unchanged.
 */
package br.com.r4j.r4w.configurator;

import br.com.r4j.configurator.XMLConfigLoader;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServletXMLConfigLoader extends XMLConfigLoader {

	private static Log clsCat = LogFactory.getLog(ServletXMLConfigLoader.class.getName());
	private ServletContext srvCtx = null;
	
	public ServletXMLConfigLoader() {
		super();
	}
	
	public void setServletContext(ServletContext srvCtx) {
		this.srvCtx = srvCtx;
	}
	
	protected Object convertValueByTypeModificator(String strStringElement, String strType) {
		// Aqui vamos tratar os modificadores de Servlets.
		if (strType.equals("url")) {
			return convertURL(strStringElement);
		} else if (strType.equals("web-path")) {
			return convertWebPath(strStringElement);
		}
		return super.convertValueByTypeModificator(strStringElement, strType);
	}
	
	/**
	 * "WEB-INF/x" and "/WEB-INF/x" both give "/WEB-INF/x"; only one slash is removed, so "//x"
	 * stays "//x".
	 */
	protected Object convertWebPath(String strPath) {
		String strActualPath = strPath;
		try {
			if (strActualPath.startsWith("/")) {
				strActualPath = strActualPath.substring(1);
			}
			return "/" + strActualPath;
		} catch (Exception e) {
			clsCat.error("convertURL::web-caminho não pode ser convertido: " + strPath + ", caminho modificado = " + strActualPath, e);
		}
		return strPath;
	}
	
	protected String convertURL(String strPath) {
		String strActualPath = strPath;
		try {
			if (strActualPath.startsWith("/")) {
				strActualPath = strActualPath.substring(1);
			}
			// The result is the root resource URL's string followed by the path without its
			// leading slash; a null context or a null URL lands in the catch.
			return srvCtx.getResource("/").toString() + strActualPath;
		} catch (Exception e) {
			clsCat.error("convertURL::web-caminho não pode ser convertido: " + strPath + ", caminho modificado = " + strActualPath, e);
		}
		return strPath;
	}
	
	protected Object convertPath(String strPath) {
		try {
			System.err.println("convertPath (4) = " + srvCtx.getRealPath(strPath).replace('\\','/').replaceAll("\\./", "/").replaceAll("//", "/"));
			// Backslashes become "/", then each "./" becomes "/", then each "//" becomes "/", so
			// "C:\app\.\conf" ends as "C:/app/conf"; a null from getRealPath is caught and the
			// input is returned.
			return srvCtx.getRealPath(strPath).replace('\\','/').replaceAll("\\./", "/").replaceAll("//", "/");
		} catch (Exception e) {
			e.printStackTrace();
			clsCat.error("convertPath::caminho não pode ser convertido: " + strPath, e);
		}
		return strPath;
	}

}
