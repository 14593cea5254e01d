package br.com.r4j.commons.message;

/**
 * Builds MessageResources from a configuration string (the bundle's base name).
 */
public abstract class MessageResourcesFactory {

	/**
	 * Protected, so subclasses read and set it; it starts true.
	 */
	protected boolean returnNull = true;

	public abstract MessageResources createResources(String config);
}
