/*
 * Builds a Locale from the "language" and "country" properties under a key prefix and stores it in
 * the holder under LOCALE_KEY. The prefix is joined without a separator, so strPath "x." reads
 * "x.language" and "x.country".
 */
package br.com.r4j.commons.util.configurator;

import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.configurator.PropertyHandler;

import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler to handle Localization tags.
 */
public class LocalizationPropertyHandler implements PropertyHandler 
{
	private static Log log = LogFactory.getLog((LocalizationPropertyHandler.localizationPropertyHandlerClass==null?(localizationPropertyHandlerClass=loadClass("br.com.r4j.commons.util.configurator.LocalizationPropertyHandler")):LocalizationPropertyHandler.localizationPropertyHandlerClass).getName());
	/**
	 * The locale is written under this key alone, without the strPath prefix.
	 */
	public static String LOCALE_KEY = "locale";
	
	public void handleProperties(String strPath, PropertiesHolder propHolder)
	{
		if(log.isDebugEnabled())log.debug("handleProperties:begin:strPath = " + strPath);
		
		//get localization properties
		propHolder.getSubGroupOfKeys(strPath);
		
		
		try{
			String strLanguage = propHolder.getStringProperty(strPath + "language");
			String strCountry  = propHolder.getStringProperty(strPath + "country");
			
			// No language gives the JVM default, whatever the country; language alone gives new
			// Locale("pt"); both give pt_BR.
			if(strLanguage == null) {
				propHolder.setProperty(LOCALE_KEY, Locale.getDefault());
			} else if(strCountry == null) {
				propHolder.setProperty(LOCALE_KEY, new Locale(strLanguage));
			} else {
				propHolder.setProperty(LOCALE_KEY, new Locale(strLanguage,strCountry));	
			}
		}
		catch(Exception e){
			// Any failure is only logged, leaving no new locale stored.
			log.warn("handleProperties:error",e);
			 e.printStackTrace();
		}
		if(log.isDebugEnabled())log.debug("handleProperties:end");
	}
	static Class localizationPropertyHandlerClass;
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
