/*
 * A BaseConfigurator that reads "xml" configuration through a ServletXMLConfigLoader bound to the
 * servlet context. The static factories build it from one file or from a list of files. Each
 * constructor registers the loader, adds every file's canonical path, and then calls
 * lookForRootProperties. The new object is never returned, so its effect comes only from this work
 * done during construction. The default-loader hook is overridden with an empty body.
 */
package br.com.r4j.r4w.configurator;

import br.com.r4j.configurator.BaseConfigurator;
import br.com.r4j.configurator.ConfiguratorException;
import br.com.r4j.configurator.PlainConfigurator;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServletConfigurator extends BaseConfigurator {
	
	private static Log clsCat = LogFactory.getLog(PlainConfigurator.class.getName());
	
	public static void createConfigurator(File flTmp, ServletContext srvCtx) throws ConfiguratorException, ServletException, IOException {
		new ServletConfigurator(flTmp, srvCtx);
	}
	
	public static void createConfigurator(List listFlTmps, ServletContext srvCtx) throws ConfiguratorException, ServletException, IOException {
		new ServletConfigurator(listFlTmps, srvCtx);
	}
	
	/**
	 * The loader gets its context and is registered before any path is added, so it is in place
	 * when lookForRootProperties runs; getCanonicalPath may throw IOException, which reaches the
	 * caller.
	 */
	private ServletConfigurator(File flTmp, ServletContext srvCtx) throws ConfiguratorException, ServletException, IOException {
		super();
		System.err.println("[[2]]ServletConfigurator::ServletConfigurator::1");
		ServletXMLConfigLoader configLoader = new ServletXMLConfigLoader();
		configLoader.setServletContext(srvCtx);
		registerConfigLoader(configLoader, "xml");
		
		addConfigurationPath(flTmp.getCanonicalPath());
		System.err.println("[[2]]SERVLET:flTmp.getCanonicalPath() = " + flTmp.getCanonicalPath());
		lookForRootProperties();
	}
	
	private ServletConfigurator(List listFlTmps, ServletContext srvCtx) throws ConfiguratorException, ServletException, IOException {
		super();
		System.err.println("[[2]]ServletConfigurator::ServletConfigurator::2");
		ServletXMLConfigLoader configLoader = new ServletXMLConfigLoader();
		configLoader.setServletContext(srvCtx);
		registerConfigLoader(configLoader, "xml");
		
		// Paths are added in list order, and every element must be a File or the cast throws.
		for (int i = 0; i < listFlTmps.size(); i++) {
			File flTmp = (File) listFlTmps.get(i);
			addConfigurationPath(flTmp.getCanonicalPath());
			System.err.println("SERVLET:flTmp.getCanonicalPath() = " + flTmp.getCanonicalPath());
		}
		
		lookForRootProperties();
	}
	
	/**
	 * Empty, so the default config loaders are not registered.
	 */
	protected void loadDefaultConfigLoaders() {
	}
}
