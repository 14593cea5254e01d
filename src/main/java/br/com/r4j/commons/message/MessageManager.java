/*
 * Looks up localized message text from bundles made by a property-based factory, for the Locale
 * stored in Configurator's "locale" property. addValues loads a bundle and files each of its keys
 * in a dotted hierarchy map under a path built from the key and its class part. getMessage builds
 * the same kind of path, finds the bundle for it, works out the key that bundle uses, caches both
 * and formats the message with any arguments. When no bundle or text is found, the key itself is
 * returned.
 */
package br.com.r4j.commons.message;

import br.com.r4j.commons.exception.KeyBasedException;
import br.com.r4j.commons.util.StringHierarchyTreeMap;
import br.com.r4j.configurator.Configurator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageManager {
	

    private static Log log = LogFactory.getLog(MessageManager.class.getName());
    
    
    public static String LOGIN_CLASS = "br.com.r4j.login";
    public static String M2V_CLASS = "br.com.r4j.m2v";
    public static String R4J_CLASS = "br.com.r4j";

	private static MessageManager singleton = null;

	public static MessageManager getInstance() {
		if (singleton == null) {
			singleton = new MessageManager();
		}
		return singleton;
	}
	
	/**
	 * Shorthand for a lookup without a class part.
	 */
	public static String msg(String strKey) {
		return getInstance().getMessage(strKey);
	}

	
	
	/**
	 * Caches, per dotted lookup path, the bundle found and the key that bundle itself uses.
	 */
	private HashMap mapFullKey2MsgResource = new HashMap(); 
	private HashMap mapFullKey2RealKey = new HashMap(); 
	
	/**
	 * Paths have the form key_with_underscores.class.name and are split on '.'.
	 */
	private StringHierarchyTreeMap hTreeMapKeyClass2MessageResources = 
		new StringHierarchyTreeMap(".");
	private MessageResourcesFactory	msgFact = null;
	
	
	private MessageManager() {
		super();
		msgFact = new PropertyMessageResourcesFactory(); 
	}
	
	public void addValues(String strConfig) {
        log.debug("addValues:strConfig = " + strConfig);
		MessageResources msgRes = 
			msgFact.createResources(strConfig);
		Locale userLocale = (Locale)Configurator.getPropsHolder().getProperty("locale");
		Iterator itKeys = msgRes.getMessageKeys(userLocale).iterator();
		while (itKeys.hasNext()) {
			String strKey = (String)itKeys.next();
            // A key "cls|a.b" becomes "a_b.cls", e.g. "br.com.r4j|login.title" becomes
            // "login_title.br.com.r4j"; a plain "login.title" becomes just "login_title".
            if (strKey.indexOf("|") != -1) {
                strKey = strKey.substring(strKey.indexOf("|")+1).
                	replace('.', '_') + "." + strKey.substring(0, strKey.indexOf("|"));
            } else {
                strKey = strKey.replace('.', '_');
            }
            log.debug("addValues:strKey = " + strKey);
			hTreeMapKeyClass2MessageResources.put(strKey, msgRes);
		}
	}
	
	public void addValues(String strConfig, String strClass) {
        log.debug("addValues:strConfig = " + strConfig + ", strClass = " + strClass);
		MessageResources msgRes = 
			msgFact.createResources(strConfig);
		Locale userLocale = (Locale)Configurator.getPropsHolder().getProperty("locale");
		HashMap mapChangedKeys = new HashMap();
		Iterator itKeys = msgRes.getMessageKeys(userLocale).iterator();
		while (itKeys.hasNext()) {
			String strKey = (String)itKeys.next();
			// Keys that already carry a class part keep it; plain keys get strClass attached
			// instead.
			if (strKey.indexOf("|") != -1) {
				strKey = strKey.substring(strKey.indexOf("|")+1).
					replace('.', '_') + "." + strKey.substring(0, strKey.indexOf("|"));
			} else {
				// Example: "title" with class "br.com.r4j.login" is filed under
				// "title.br.com.r4j.login", and the bundle is later told to know it as
				// "br.com.r4j.login|title".
				mapChangedKeys.put(strKey, strClass + "|" + strKey);
				log.debug("setNewKey:strKey = " + strKey + ", strNewKey = " + strClass + "|" + strKey);
				strKey = strKey.replace('.', '_') + "." + strClass;
			}
            log.debug("addValues:strKey = " + strKey);
			hTreeMapKeyClass2MessageResources.put(strKey, msgRes);
		}
		// Renames are collected first and applied after the key loop, so the bundle's keys are not
		// changed while they are being iterated.
		itKeys = mapChangedKeys.keySet().iterator();
		while (itKeys.hasNext()) {
			String strKey = (String)itKeys.next();
			msgRes.setNewKey(strKey, (String)mapChangedKeys.get(strKey), userLocale);
		}
	}

	
	public String getMessage(String strKeyComplement) {
		return getMessage("", strKeyComplement, null);
	}

	public String getMessage(String strKeyComplement, Object[] args) {
		return getMessage("", strKeyComplement, args);
	}
	
	public String getMessage(Class clsMsg, String strKeyComplement) {
		return getMessage(clsMsg.getName(), strKeyComplement, null);
	}

	public String getMessage(Class clsMsg, String strKeyComplement, Object[] args) {
		return getMessage(clsMsg.getName(), strKeyComplement, args);
	}

	public String getMessage(String strKeyClass, String strKeyComplement) {
		return getMessage(strKeyClass, strKeyComplement, null);
	}

	public String getMessage(String strKeyClass, KeyBasedException e) {
		return getMessage(strKeyClass, e.getMessageKey(), e.getArgs());
	}

	public String getMessage(KeyBasedException e) {
		return getMessage("", e.getMessageKey(), e.getArgs());
	}
	
	public String getMessage(String strKeyClass, String strKeyComplement, Object[] args) {
		String strFullKey = strKeyComplement;
		// A null or empty class means the key is used on its own.
		if (strKeyClass != null && !strKeyClass.equals("")) {
			strFullKey = strKeyClass + "|" + strKeyComplement;
		}
		Locale userLocale = (Locale)Configurator.getPropsHolder().getProperty("locale");
		String strMsg = null;
		MessageResources msgRes = null;
		if (mapFullKey2MsgResource.containsKey(strFullKey)) {
			msgRes = (MessageResources)mapFullKey2MsgResource.get(strFullKey);
			strFullKey = (String)mapFullKey2RealKey.get(strFullKey);
		} else {
			if (strKeyClass == null || strKeyClass.equals("")) {
				// Without a class: "cls|key.x" becomes "key_x.cls", and a plain "title" becomes
				// "title."; with class "br.com.r4j", "title" becomes "title.br.com.r4j".
				if (strKeyComplement.indexOf("|") != -1) {
					strFullKey = 	strKeyComplement.substring(strKeyComplement.indexOf("|")+1).
						replace('.', '_') + "." + strKeyComplement.substring(0, strKeyComplement.indexOf("|"));
				} else {
					strFullKey = strKeyComplement.replace('.', '_') + ".";
	
				}
			} else strFullKey = strKeyComplement.replace('.', '_') + "." + strKeyClass;
			// A trailing dot is added, e.g. "title.br.com.r4j.", so paths end on a separator.
			if (!strFullKey.endsWith(".")) strFullKey += ".";
			String strExtraPath = hTreeMapKeyClass2MessageResources.getLeftPath(strFullKey);
			msgRes = (MessageResources)
			hTreeMapKeyClass2MessageResources.get(strFullKey);
			if (msgRes != null) {
				String strRealKey = null;
				// strKeyPart is the key without any "cls|" prefix.
				String strKeyPart = strKeyComplement;
				if ((strKeyClass == null || strKeyClass.equals("")) && strKeyComplement.indexOf("|") != -1)
					strKeyPart = strKeyComplement.substring(strKeyComplement.indexOf("|")+1);
				if (strExtraPath.length() == strKeyClass.length()+1) 
					strRealKey = strKeyComplement;
				else if (strExtraPath.equals(".")) {
					// Example: path "title.br.com.r4j.", key part "title", extra path "." gives
					// substring(6, 16) = "br.com.r4j", so the real key is "br.com.r4j|title".
					strRealKey = 
						strFullKey.substring(strKeyPart.length() + 1, strFullKey.lastIndexOf(strExtraPath)) +
						"|" + strKeyPart;
				} else {
					// Otherwise the class part is cut before the extra path and the dot that
					// precedes it.
					strRealKey = 
						strFullKey.substring(strKeyPart.length() + 1, strFullKey.lastIndexOf(strExtraPath) - 1) +
						"|" + strKeyPart;
				}
				mapFullKey2MsgResource.put(strFullKey, msgRes);
				mapFullKey2RealKey.put(strFullKey, strRealKey);
				strFullKey = strRealKey;
			}
		}
		if (msgRes != null) {
			if (args == null)
				strMsg = msgRes.getMessage(userLocale, strFullKey);
			else
				strMsg = msgRes.getMessage(userLocale, strFullKey, args);
		}
		// Returns the resolved key when no text is found, so callers get the key instead of null.
		if (strMsg == null) strMsg = strFullKey;
		return strMsg;
	}

}
