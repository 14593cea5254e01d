/*
 * Dispatches each request to another HttpServlet picked by the request's path info. On the first
 * request, loadDests builds a map from action name to a servlet instance created by reflection
 * from configuration properties found under the prefix "request_forward-". The field holding the
 * map is volatile and set only once the map is complete, so a thread sees either null or the whole
 * map. A key with no entry falls back to the servlet mapped under the not-found action.
 */
package br.com.r4j.r4w;

import br.com.r4j.configurator.Configurator;
import br.com.r4j.configurator.PropertiesHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServletRequestForwarder extends HttpServlet {

	private static Log log = LogFactory.getLog(ServletRequestForwarder.class.getName());
	
	/**
	 * Kept so that every servlet created in loadDests is initialised with this servlet's config.
	 */
	protected ServletConfig 	config = null;
	/**
	 * Null until loadDests finishes; keys are action names with no leading or trailing slash.
	 */
	protected volatile HashMap 	mapRequest2Servlet = null;
	protected String			strKey = "request_forward-";
	/**
	 * Property key whose value, trimmed, replaces the default not-found action.
	 */
	protected String            strNotFoundKey = "request_forward_not_found";
	/**
	 * The fallback is looked up in the same map, so it only works if some entry registers this
	 * action name.
	 */
	protected String            strNotFoundServletAction = "err";
	protected String            strServletPathKey = "request_forward_servlet_path";
	protected String            strServletPathAction = "/router";
	
	/**
	 * Stores the config before super.init so that loadDests can hand it to the servlets it
	 * creates.
	 */
	public void init(ServletConfig config) throws ServletException {
		this.config = config;
		super.init(config);
	}
	
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The map is built on first use rather than in init, so configuration loaded by the
		// context listener is already present; requests that come meanwhile wait in loadDests.
		if (mapRequest2Servlet == null) {
			loadDests();
			request.getContextPath();
			request.getServletPath();
		}
		// in an include the request's own path info is the including request's
		String strKey = (String) request.getAttribute("javax.servlet.include.path_info");
		if (strKey == null) {
			strKey = request.getPathInfo();
		}
		 
		// A path such as "/orders" becomes "orders" to match the keys stored by loadDests; a
		// trailing slash is not removed here, so "/orders/" gives "orders/".
		if (strKey != null && strKey.startsWith("/")) {
			strKey = strKey.substring(1, strKey.length());
		}
		log.debug("strKey: " + strKey);
		HttpServlet actFor = null;
		actFor = (HttpServlet) mapRequest2Servlet.get(strKey);
		 
		if (actFor == null) {
			actFor = (HttpServlet) mapRequest2Servlet.get(strNotFoundServletAction);
		}
		// The same request and response objects are passed on, so the chosen servlet writes the
		// response itself.
		actFor.service(request, response);
	}
	
	private synchronized void loadDests() {
		// A thread that was waiting on the lock finds the map already built and returns without
		// rebuilding it.
		if (mapRequest2Servlet != null) {
			return;
		}
		// A load factor of 0.1 keeps the table sparse: with capacity 100 it resizes after about 10
		// entries. The field gets the map once it is full.
		HashMap mapTmp = new HashMap(100, .1f);
		PropertiesHolder props = Configurator.getPropsHolder();
		List listProps = props.getSubGroupOfKeysLastWild(strKey);
		
		Iterator it = listProps.iterator();
		while (it.hasNext()) {
			// One property value can hold several entries separated by ";", for example "a,
			// /orders/, x.Orders; b, help, x.Help".
			String strProps = props.getStringProperty((String) it.next());
			strProps = strProps.trim();
			log.debug("strProps: " + strProps);
			if (strProps.endsWith(";")) {
				strProps = strProps.substring(0, strProps.length() - 1);
			}
			
			// These reads are inside the loop, so with no matching properties the defaults "err"
			// and "/router" stay unchanged.
			String strNotFoundServletActionTmp = props.getStringProperty(strNotFoundKey);
			if (strNotFoundServletActionTmp != null) {
				strNotFoundServletAction = strNotFoundServletActionTmp.trim();
			}
			strServletPathAction = props.getStringProperty(strServletPathKey);
			
			String arrayStr[] = strProps.split(";");
			for (int i = 0; i < arrayStr.length; i++) {
				arrayStr[i] = arrayStr[i].trim();
				log.debug("arrayStr[i]: " + arrayStr[i]);
				String strAction = null;
				String strClassName = null;
				// The first field is ignored; an entry with fewer than three fields throws here,
				// outside the try, so loadDests exits with the map still null.
				String arrayClassSched[] = arrayStr[i].split(",");
				// For example " /orders/ " trims and strips to "orders".
				strAction = arrayClassSched[1].trim();
				
				// retiramos a "/" antes da action, caso haja.
				if (strAction.startsWith("/")) {
					strAction = strAction.substring(1, strAction.length());
				}
				// retiramos a "/" depois da action, caso haja.
				if (strAction.endsWith("/")) {
					strAction = strAction.substring(0, strAction.length() - 1);
				}
				
				strClassName = arrayClassSched[2].trim();
				log.debug("strAction: " + strAction + ", strClassName: " + strClassName);
				try {
					Class cls = Class.forName(strClassName);
					// The class needs a public no-argument constructor and must be an HttpServlet.
					HttpServlet act = (HttpServlet) cls.newInstance();
					act.init(config);
					log.debug("act.getClass().getName(): " + act.getClass().getName());
					// A later entry with the same action replaces an earlier one.
					mapTmp.put(strAction, act);
				} catch (Throwable e) {
					log.debug("CLASSE NÃO ENCONTRADA: " + strClassName, e);
				}
			}
		}
		mapRequest2Servlet = mapTmp;
	}
}
