package br.com.r4j.configurator;

import java.io.File;
import java.io.InputStream;

import javax.xml.transform.stream.StreamSource;

/**
 * XML loader that reads configuration from the context class loader first and from the file system
 * second.
 */
public class WebStartXMLConfigLoader
  extends XMLConfigLoader {

  //**********************************************
  //Inherited from XMLConfigLoader
  //**********************************************
  protected StreamSource createStreamSource(String aStrPropsFileName)
    throws ConfiguratorException {

    try{

      ClassLoader ctxClassLoader = Thread.currentThread().getContextClassLoader();

      // Classpath resources take priority; a file with the same name is used only when no resource
      // is found.
      InputStream is = ctxClassLoader.getResourceAsStream(aStrPropsFileName);

      if (is != null) {
        return new StreamSource(is);
      }
      return new StreamSource(new File(aStrPropsFileName));
    }catch(Exception e){
      e.printStackTrace();
    }

    System.err.println("segunda tentativa ...");
    // Reached only after an exception, e.g. when there is no context class loader; it retries the
    // plain file path.
    return new StreamSource(new File(aStrPropsFileName));
  }
  
  /**
   * Só repassa à superclasse {@link XMLConfigLoader} a conversão dos valores
   * das propriedades do tipo 'path' e 'resource_path'; os demais valores
   * são devolvidos como texto, sem conversão.
   */
  protected Object convertValueByTypeModificator(String strStringElement, String strType) {
  	if( !(strType.equals("path") || strType.equals("resource_path"))) return strStringElement;
  	return super.convertValueByTypeModificator(strStringElement, strType);
  }  


}
