package br.com.r4j.configurator;

import java.io.IOException;

/**
<H1><I><FONT FACE="Arial, Helvetica, sans-serif">
 Configurator
 </FONT></I></H1>
<HR NOSHADE>
<P>      This class defines a pattern of attributes and method that must pass
 to all configurator classes.
</P>
*/
public abstract class Configurator{
		/**
		* Defines the constant value for the element that defines an include.
		*/
		public static final String INCLUDE_KEY = "include";
		/**
		* Defines the constant value for the element that defines the resource of an include.
		*/
		public static final String INCLUDE_RESOURCE_KEY = "resource";
		/**
		* Defines the constant value for the element that defines the loader of an include.
		*/
		public static final String INCLUDE_LOADER_KEY = "loader";
		/**
		* Defines the constant value for the element that defines a property handler class.
		*	{@link PropertyHandler}
		*/
		public static final String PROPERTY_HANDLER_KEY = "property-handler";
		/**
		* Defines the constant value for the tag that defines xml loader family.
		*/
		public static final String INCLUDE_VALUE_XMLCL = "xml";
		/**
		* Defines the constant value for the tag that defines properties loader family.
		*/
		public static final String INCLUDE_VALUE_JPROPSCL = "java.properties";
		/**
		 *Simple SingleTon Pattern used for the configurator. This is static field.
		 */
		private static Configurator singleton = null;
		/**
		 *Method that returns an object instance that includes this configuration.
		 *The instance may not be initialized.
		 *@return the static singleton instance of this object.
		 */
		public static Configurator getInstance(){
			// Returns whichever configurator was constructed last; null until one has been
			// created.
			return singleton;
		}
		/**
		 *Method that initializes singleton
		  *@param aConf The new instance to replace this instance
 		 */
		protected void setInstance(Configurator aConf){
			// Every configurator construction overwrites the shared instance, so only one
			// configurator is reachable at a time.
			singleton = aConf;
		}
		/**
		 *Method that returns a PropertiesHolder instance, the instance holds all properties previously loaded.
		 *@return the Holder instance to access all stored properties.
		 */
		public abstract PropertiesHolder getPropertiesHolder();
		/**
		 *Convenient method that gets the PropertiesHolder instance holding properties from singleton and delegates the call to it.
		 *@return the PropertiesHolder object from configuration.
		 */
		public static PropertiesHolder getPropsHolder(){
			// Throws a NullPointerException if no configurator has been created yet.
			return getInstance().getPropertiesHolder();
		}
		/**
		 * Method that reloads all the configuration, with that the user can adjust the properties during runtime.
		  It is necessary that every object becomes recreated for changes to take effect, what changes is the configuration values only.
		 *@exception ConfiguratorException thrown when there's a problem to read, find or open configuration files.
		 */
		public abstract void reload() throws ConfiguratorException, IOException;
// end  of abstract class
}
