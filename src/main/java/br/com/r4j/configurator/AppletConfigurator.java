package br.com.r4j.configurator;

import java.applet.Applet;
import java.io.IOException;
import java.net.URL;

/**
<H1><I><FONT FACE="Arial, Helvetica, sans-serif">
 Applet Configurator
 </FONT></I></H1>
<HR NOSHADE>
<P>      This is the Configurator to be used when executing code inside Applets.
 Configuration files are resolved relative to the applet codebase and loaded
 through an <B>AppletXMLConfigLoader</B>.
</P>
@see Configurator
*/
public class AppletConfigurator extends BaseConfigurator {
	/**
	 * Creates a configurator using the instrumentalization defined by the user settings.
	 * @param strRelativePath the file path that starts from the URL codebase (sagined into the HTML file by a codebase tag). 
	 * @param applet the owner applet instance.
	 * @throws ConfiguratorException
	 * @throws IOException
	 */
	public static void createConfigurator(String strRelativePath,Applet applet) throws ConfiguratorException,IOException{
		// The instance is not kept here; the base constructor registers it as the singleton, so
		// callers reach it through Configurator.getInstance().
		new AppletConfigurator(strRelativePath,applet);
	}
	/**
	 * Registers no default config loaders; only the applet XML loader set up in the constructor is used.
	 **/
	protected void loadDefaultConfigLoaders(){
		//none by default
	}
	/**
	 * Creates a configurator using the instrumentalization defined by the user settings.
	 * @param strRelativePath the file path that starts from the URL codebase (sagined into the HTML file by a codebase tag). 
	 * @param applet the owner applet instance.
	 * @throws ConfiguratorException
	 * @throws IOException
	 */
	private AppletConfigurator(String strRelativePath,Applet applet) throws ConfiguratorException, IOException{
		// The loader must be registered before the path is added and loaded, because
		// lookForRootProperties picks the first registered loader that can parse the path.
		AppletXMLConfigLoader configLoader = new AppletXMLConfigLoader();
		configLoader.setApplet(applet);
		registerConfigLoader(configLoader,INCLUDE_VALUE_XMLCL);
		// The relative path is appended to the codebase text as is, so it should not start with a
		// slash when the codebase already ends with one.
		addConfigurationPath( (new URL( applet.getCodeBase().toString() + strRelativePath)).toString());
		System.err.println("path = "+(new URL( applet.getCodeBase().toString() + strRelativePath)).toString());
		// The base constructor has already run by now, so the singleton is set before any property
		// is read.
		lookForRootProperties();
	}
}
