/*
 * Sets up configuration for Web Start style loading. Each constructor registers one or more
 * configuration paths and then calls lookForRootProperties. The constructors are private, so
 * instances come only from createConfigurator, which discards them. XML files are read through
 * WebStartXMLConfigLoader.
 */
package br.com.r4j.configurator;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class WebStartConfigurator
  extends BaseConfigurator {

  //**********************************************
  //Constructors
  //**********************************************
  private WebStartConfigurator(String strResourcePath)
    throws ConfiguratorException, IOException {
    addConfigurationPath(strResourcePath);
    lookForRootProperties();
  }

  private WebStartConfigurator(List listResources)
    throws ConfiguratorException, IOException {
    for( Iterator itResources = listResources.iterator(); itResources.hasNext(); ){
      // Each element's toString() is used as the path, so entries do not have to be Strings.
      String strPath = itResources.next().toString();
      addConfigurationPath(strPath);
    }
    lookForRootProperties();
  }
  
  public static void createConfigurator(String strResourcePath)
    throws ConfiguratorException, IOException {
  	new WebStartConfigurator(strResourcePath);
  }  

  public static void createConfigurator(List listResources)
    throws ConfiguratorException, IOException {
    new WebStartConfigurator(listResources);
  }
  
  /**
   * Registers a WebStartXMLConfigLoader for the "xml" type.
   */
  protected void loadDefaultConfigLoaders(){
  	WebStartXMLConfigLoader configLoader = new WebStartXMLConfigLoader();
  	registerConfigLoader(configLoader, "xml");
  }

}
