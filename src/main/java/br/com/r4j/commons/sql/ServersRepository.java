/*
 * Keeps one process-wide map from server name to Server, created on the first getInstance call.
 */
package br.com.r4j.commons.sql;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServersRepository {
    public static Log log = LogFactory.getLog(ServersRepository.class);

    private static ServersRepository singleton = null;

    private HashMap mapServers = null;

    public static ServersRepository getInstance() {
        if (singleton == null) {
            singleton = new ServersRepository();
        }

        return singleton;
    }

    private ServersRepository() {
        mapServers = new HashMap();
    }
    
    /**
     * Stores the server under its getName() value, replacing any earlier server of that name.
     */
    public void add(Server svr) {
        mapServers.put(svr.getName(),svr);
    }

    /**
     * Returns null for an unknown name.
     */
    public Server getServer(String strId) {
        return (Server)mapServers.get(strId);
    }



}
