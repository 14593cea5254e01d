package br.com.r4j.configurator;

/**
 * Reads a configuration source into a PropertiesHolder and writes it back.
 */
public interface ConfigLoader {

	/**
	 * Lets a caller pick, by path, a loader that can read the source.
	 */
	public boolean canParsePath(String strPath);

	public void loadProperties(String strPath, PropertiesHolder propertiesHolder) throws ConfiguratorException;

	public void finishLoadProperties(PropertiesHolder propertiesHolder);

	public void storeProperties(PropertiesHolder propertiesHolder, String strPath) throws ConfiguratorException;
}
