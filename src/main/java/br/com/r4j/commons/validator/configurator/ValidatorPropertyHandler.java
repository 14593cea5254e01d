/*
 * Builds one DynamicValidatorResources from every validator definition file listed in the
 * configuration and publishes it as a shared property. handleProperties reads the keys grouped
 * under the given path plus "files", turns each value into a File (directly, or from a path
 * string), and loads its definitions into the same resources object. A file that fails to load is
 * logged and skipped, so the remaining files still load. After the loop, process() runs once and
 * the result is stored in the Configurator's property holder under VALIDATOR_PROPS.
 */
package br.com.r4j.commons.validator.configurator;

import br.com.r4j.commons.validator.DynamicValidatorResources;
import br.com.r4j.configurator.Configurator;
import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.configurator.PropertyHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.validator.ValidatorResourcesInitializer;

public class ValidatorPropertyHandler implements PropertyHandler{

	private static Log log = LogFactory.getLog(ValidatorPropertyHandler.class);

	public static String FILES_KEY = "files";
	
	/**
	 * Property key under which the built resources object is published for other code to fetch.
	 */
	public static String VALIDATOR_PROPS = "br.com.r4j.commons.validator.configurator.ValidatorResources.instance";

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see br.com.r4j.configurator.PropertyHandler#handleProperties(java.lang.String,
	 *      br.com.r4j.configurator.PropertiesHolder)
	 */
	public void handleProperties(String strPath, PropertiesHolder propHolder) {
		if (log.isDebugEnabled())
			log.debug("handleProperties:begin:strPath = " + strPath);
		// strPath is joined directly to "files", so a path of "validator." looks up the group
		// "validator.files".
		List listProps = propHolder.getSubGroupOfKeys(strPath + FILES_KEY);
		try {
			DynamicValidatorResources resources = new DynamicValidatorResources();
			for (Iterator itProps = listProps.iterator(); itProps.hasNext();) {
				String strKey = (String) itProps.next();
				Object oValue = propHolder.getObjectProperty(strKey);
				if (log.isDebugEnabled())
					log.debug("handleProperties:begin:oValue = " + oValue);
				try {
					File fl = null;
					if (oValue instanceof File) {
						fl = (File) oValue;
					} else {
						// A non-File value is cast to String, so any other type throws
						// ClassCastException, which the inner catch logs before moving to the next
						// key.
						fl = new File((String) oValue);
					}
					ValidatorResourcesInitializer.initialize(resources, new FileInputStream(fl), false);
				} catch (IOException e) {
					log.warn("handleProperties:IOException", e);
					e.printStackTrace();
				} catch (Exception e) {
					log.warn("handleProperties:Exception", e);
					e.printStackTrace();
				}
			}
			// Runs once, after every file has been read, so definitions from all files are
			// processed together before the object is published.
			resources.process();
			Configurator.getPropsHolder().setProperty(VALIDATOR_PROPS, resources);
		} catch (Exception e) {
			log.warn("handleProperties:error", e);
			e.printStackTrace();
		}
		if (log.isDebugEnabled())
			log.debug("handleProperties:end");
	}

}
