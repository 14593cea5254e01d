/*
 * Reads and writes java.util.Properties files for the configurator. canParsePath picks files by
 * suffix, and loadProperties hands every key to the holder one by one. storeProperties writes the
 * holder's Properties object back to disk. An IOException in either direction is rethrown as a
 * ConfiguratorException that names the path.
 */
package br.com.r4j.configurator;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * Loads a .properties file into the holder, each key as a '/' separated path like the XML loader
 * makes ("db/url=x" gives "/db/url/"), and stores the holder's string values back.
 */
public class JavaPropertiesConfigLoader implements ConfigLoader {

	public boolean canParsePath(String strPath) {
		// A null path gives false rather than an exception, and endsWith is case-sensitive, so
		// ".PROPERTIES" is not matched.
		return strPath != null && strPath.endsWith(".properties");
	}

	public void loadProperties(String strPath, PropertiesHolder propertiesHolder) throws ConfiguratorException {
		Properties props = new Properties();
		// Try-with-resources closes the stream even when load throws.
		try (InputStream in = new FileInputStream(strPath)) {
			props.load(in);
		} catch (IOException e) {
			throw new ConfiguratorException(JavaPropertiesConfigLoader.class, "config-loader-execution-failed", strPath, e);
		}
		// Keys come in the Properties hash order, not the order of the file.
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			String strKey = (String) it.next();
			propertiesHolder.setProperty("/" + strKey + "/", props.getProperty(strKey), false);
		}
	}

	/**
	 * There is nothing to finish, because every key is already set during loadProperties.
	 */
	public void finishLoadProperties(PropertiesHolder propertiesHolder) {
	}

	public void storeProperties(PropertiesHolder propertiesHolder, String strPath) throws ConfiguratorException {
		// FileOutputStream empties an existing file at strPath before the holder's values are
		// written.
		try (OutputStream out = new FileOutputStream(strPath)) {
			propertiesHolder.getProperties().store(out, null);
		} catch (IOException e) {
			throw new ConfiguratorException(JavaPropertiesConfigLoader.class, "config-loader-execution-failed", strPath, e);
		}
	}
}
