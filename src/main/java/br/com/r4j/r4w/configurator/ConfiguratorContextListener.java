/*
 * When the web application starts, reads the context init parameter "conf-path", a ";"-separated
 * list of web-relative paths, and turns each into a File through getRealPath. It then passes the
 * list and the servlet context to ServletConfigurator.createConfigurator. Any failure, including a
 * missing parameter, is caught and reported to stderr and the log. The listener then returns
 * normally, so the context starts without configuration. Shutdown does nothing.
 */
package br.com.r4j.r4w.configurator;

import br.com.r4j.configurator.ConfiguratorException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfiguratorContextListener  implements ServletContextListener {

	private static Log log = LogFactory.getLog(ConfiguratorContextListener.class.getName());
	
	public ConfiguratorContextListener() {
		System.err.println("ConfiguratorContextListener");
	}
	
	/**
	 * Files are returned in the order listed, so "/WEB-INF/a.xml;/WEB-INF/b.xml" gives two files,
	 * a before b.
	 */
	protected ArrayList getConfigurationFiles(ServletContextEvent sce) {
		System.err.println("ConfiguratorContextListener::getConfigurationFiles");
		ServletContext sctx = sce.getServletContext();
		
		// Vamos fazer assim... o caminho relativo da web
		ArrayList list = new ArrayList();
		System.err.println("sctx.getInitParameter(conf-path): " + sctx.getInitParameter("conf-path"));
		// Paths are not trimmed, so in "a.xml; b.xml" the second path keeps its leading space; a
		// missing parameter makes getInitParameter return null and the split throw a
		// NullPointerException.
		String array[] = sctx.getInitParameter("conf-path").split(";");
		System.err.println("array.length: " + array.length);
		for (int i = 0; i < array.length; i++) {
			System.err.println("array[i]: " + array[i]);
			// getRealPath returns null when the container cannot map the path to a file, and new
			// File(null) then throws.
			String strPath = sctx.getRealPath(array[i]);
			System.err.println("f1: " + strPath);
			File flTmp = new File(strPath);
			list.add(flTmp);
		}
		return list;
	}
	
	public void 	contextInitialized(ServletContextEvent sce) {
		ServletContext sctx = sce.getServletContext();
		try {
			ArrayList list = getConfigurationFiles(sce);
			// createConfigurator returns nothing; all the loading happens inside the
			// ServletConfigurator constructor.
			ServletConfigurator.createConfigurator(list, sctx);
		} catch (IOException e) {
			System.err.println("Ocorreu algum problema lendo o arquivo de configuração.");
			System.err.println("Ou ele não exsite, ou a variável 'conf_path' não foi setada.");
			System.err.println("O Controller não pode ser iniciado.");
			log.error("Ocorreu algum problema lendo o arquivo de configuração.");
			log.error("Ou ele não exsite, ou a variável 'conf_path' não foi setada.");
			log.error("O Controller não pode ser iniciado: " + e.getMessage());
			e.printStackTrace();
		} catch (ServletException e) {
			System.err.println("Ocorreu algum problema lendo o arquivo de configuração.");
			System.err.println("Ou ele não exsite, ou a variável 'conf_path' não foi setada.");
			System.err.println("O Controller não pode ser iniciado.");
			log.error("Ocorreu algum problema lendo o arquivo de configuração.");
			log.error("Ou ele não exsite, ou a variável 'conf_path' não foi setada.");
			log.error("O Controller não pode ser iniciado: " + e.getMessage());
			e.printStackTrace();
		} catch (ConfiguratorException e) {
			System.err.println("Ocorreu algum problema lendo o arquivo de configuração.");
			System.err.println("Ou ele não exsite, ou a variável 'conf_path' não foi setada.");
			System.err.println("O Controller não pode ser iniciado: " + e.getMessage());
			log.error("Ocorreu algum problema lendo o arquivo de configuração.");
			log.error("Ou ele não exsite, ou a variável 'conf_path' não foi setada.");
			log.error("O Controller não pode ser iniciado: " + e.getMessage());
			e.printStackTrace();
		} catch (Throwable e) {
			System.err.println("Ocorreu algum problema lendo o arquivo de configuração.");
			System.err.println("Ou ele não exsite, ou a variável 'conf_path' não foi setada.");
			System.err.println("O Controller não pode ser iniciado: " + e.getMessage());
			log.error("Ocorreu algum problema lendo o arquivo de configuração.");
			log.error("Ou ele não exsite, ou a variável 'conf_path' não foi setada.");
			log.error("O Controller não pode ser iniciado: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Nothing is released when the context shuts down.
	 */
	public void 	contextDestroyed(ServletContextEvent sce) {
	}
}
