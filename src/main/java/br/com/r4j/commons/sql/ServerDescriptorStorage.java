package br.com.r4j.commons.sql;

import br.com.r4j.commons.sql.util.StandardServerDescriptor;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* Classe que armazena os descritores dos diversos servidores suportados.
* Retorna o descritor padrão se buscar por um não conhecido.
*/
public class ServerDescriptorStorage {
    private static Log log = LogFactory.getLog(ServerDescriptorStorage.class);
    
    private static ServerDescriptorStorage singleton = null;

    private HashMap mapDescs=new HashMap();

    private ServerDescriptor standard = null;

     /**
      * Lazy singleton with no synchronization; concurrent first calls can create separate
      * instances.
      */
     public static ServerDescriptorStorage getInstance() {
        if (singleton == null) {
            singleton = new ServerDescriptorStorage();
            singleton.addServerDescriptor("standard", new StandardServerDescriptor());
        }

        return singleton;
    }

    public void addServerDescriptor(String strServerType,
                                    ServerDescriptor desc) {
        // A later descriptor registered under the same type replaces the earlier one.
        mapDescs.put(strServerType,desc);
    }

    /**
    * Retorna a implementação passada, ou, se não encontrar, retorna a implementação
    * padrão.
    */
    public ServerDescriptor getServerDescriptor(String strServerType) {
        log.debug("getServerDescriptor:mapDescs = "+mapDescs);
        // Unknown types fall back to the entry registered as "standard".
        Object o=mapDescs.get(strServerType);
        if (o==null) {
            o=mapDescs.get("standard");
        }
        return (ServerDescriptor)o;
    }    

}
