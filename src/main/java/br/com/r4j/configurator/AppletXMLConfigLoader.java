package br.com.r4j.configurator;

import java.applet.Applet;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.stream.StreamSource;

/**
<H1><I><FONT FACE="Arial, Helvetica, sans-serif">
 Applet XML Configuration Loader
 </FONT></I></H1>
<HR NOSHADE>
<P>      This class implements an XML config loader to use inside Applets.
 Paths of the "home" type are resolved against the document base of the owner applet.

</P>
@see XMLConfigLoader
@see Configurator
*/
public class AppletXMLConfigLoader extends XMLConfigLoader{
	/**
	 * The applet that owns (or owned) this configuration.
	 */
	private Applet applet = null;
	/**
	 * Simple method that sets the applet that owns this configurator.
	 * @param applet the applet instance.
	 */
	public void setApplet(Applet applet){
		// Must be called before any "home" value is converted, since convertHome reads the applet
		// document base.
		this.applet = applet;
	}
	/**
	 * This method returns a <B>StreamSource</B> that is used to load the properties to be used by the configurator.
	 * @param aStrPropsFileName  the system id of the props file.
	 * @return the <B>StreamSource</B> that will be used to load the properties
	 * @exception ConfiguratorException declared for subclasses that fail to create the source.
	 */
	protected StreamSource createStreamSource(String aStrPropsFileName) throws ConfiguratorException{
		// The name is used directly as a system id, so it must already be a full URL such as the
		// one built from the codebase.
		return new StreamSource(aStrPropsFileName);
	}
	/**
	 * This method is responsible for converting a string into an especific type, for example the
	 * "local" type converts the value into a canonical file path and the "home" type resolves it
	 * against the applet document base. 
	 * @param strStringElement the string that needs to be converted.
	 * @param strType the type that was defined in the config file.
	 * @return the object using the right (pure Java) type or a <B>String</B> using the same object type that is in the config file.
	 */
	protected Object convertValueByTypeModificator(String strStringElement,String strType){
		// Comparison is case sensitive; any other type falls through to the parent loader.
		if(strType.equals("local"))
			return convertLocal(strStringElement);
		if(strType.equals("home"))
			return convertHome(strStringElement);
		return super.convertValueByTypeModificator(strStringElement,strType);
	}
	/**
	 * Converts paths to local files, resolve '.','..' and create it's canonical notation.
	 * @param strPath
	 * @return The Converted path.
	 */
	protected Object convertLocal(String strPath){
		try{
			File flNew = new File(strPath);
			// On failure the original path is returned unchanged, so callers always get a String
			// back.
			return flNew.getCanonicalPath();
		}catch (IOException e){
			e.printStackTrace();
			// this is really bad :( should do something else!!
			return strPath;
		}
	}
	/**
	 * Converts paths to resources relative to the applet document base URL.
	 * @param strPath
	 * @return The Converted path.
	 */
	protected Object convertHome(String strPath){
		try{
			// The path is resolved against the document base, so a base ending in "page.html"
			// followed by "conf/a.xml" yields "conf/a.xml" in the directory of the page.
			return new URL(applet.getDocumentBase(),strPath).toString();
		}catch (MalformedURLException e){
			e.printStackTrace();
			// this is really bad :( should do something else!!
			return strPath;
		}
	}
}
