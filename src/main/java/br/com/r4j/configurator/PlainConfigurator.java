package br.com.r4j.configurator;

import java.io.File;
import java.io.IOException;

/**
 * Configurator that loads its root properties from the file system.
 */
public class PlainConfigurator
  extends BaseConfigurator {

  //**********************************************
  //Constructors
  //**********************************************
  public PlainConfigurator()
    throws ConfiguratorException {
    lookForRootProperties();
  }

  /**
   * Adiciona o caminho canônico do arquivo dado como caminho de configuração
   * e busca as propriedades raiz.
   */
  public PlainConfigurator(File flTmp)
    throws ConfiguratorException, IOException {
    addConfigurationPath(flTmp.getCanonicalPath());
    lookForRootProperties();
  }


  /**
   * The instance is discarded; the constructor is called only for its side effects.
   */
  public static void createConfigurator(File flTmp)
    throws ConfiguratorException, IOException {
    new PlainConfigurator(flTmp);
  }

}
