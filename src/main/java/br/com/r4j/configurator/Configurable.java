package br.com.r4j.configurator;

/**
<H1><I><FONT FACE="Arial, Helvetica, sans-serif">
 Configurable
 </FONT></I></H1>
<HR NOSHADE>
<P>      This interface should be implemented by all configurable classes used in the
 configurator.
</P>
*/
public interface Configurable{
	/**
	 * The class should do all the configurations here
	 * @param propsHolder the properties holder to be used in the configuration object to find out properties.
	 * @param identifier the name or prefix that this object should concern about.
	 */
	public void configure(PropertiesHolder propsHolder,String identifier);
}
