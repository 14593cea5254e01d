package br.com.r4j.configurator;

/**
 * Handler started by the configuration: BaseConfigurator creates it by class name and hands it the
 * key of its element and the loaded properties.
 */
public interface PropertyHandler {

	/**
	 * Called once the properties are loaded; strKeyBase locates this handler's element in
	 * propertiesHolder.
	 */
	public void handleProperties(String strKeyBase, PropertiesHolder propertiesHolder);
}
