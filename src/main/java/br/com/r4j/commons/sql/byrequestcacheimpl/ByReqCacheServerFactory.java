/*
 * Builds servers backed by the by-request cache. Each getServer call creates a new
 * ByReqCacheServerManager over the given pool and this factory's descriptor, takes the server that
 * manager holds, and registers it in ServersRepository before returning it. A shared instance is
 * created lazily with the descriptor stored under "standard".
 */
package br.com.r4j.commons.sql.byrequestcacheimpl;

import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServerDescriptor;
import br.com.r4j.commons.sql.ServerDescriptorStorage;
import br.com.r4j.commons.sql.ServerFactory;
import br.com.r4j.commons.sql.ServersRepository;
import br.com.r4j.jdbc.ConnectionPool;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ByReqCacheServerFactory extends ServerFactory
{
    public static Log log = LogFactory.getLog(ByReqCacheServerFactory.class.getName());
    private static ByReqCacheServerFactory singleton = null;
    private ServerDescriptor desc = null;
    
    public static ByReqCacheServerFactory getDefaultInstance()
    {
        // Creates the shared factory on the first call and returns the same one afterwards.
        if(singleton == null)
        {
            singleton = new ByReqCacheServerFactory(ServerDescriptorStorage.getInstance().getServerDescriptor("standard"));
        }
        return singleton;
    }
    
    public ByReqCacheServerFactory(ServerDescriptor desc)
    {
        this.desc = desc;
    }
    
    public Server getServer(ConnectionPool connPool, String strServerName) throws SQLException
    {
        if(log.isDebugEnabled())
        {
            log.debug("getServer:begin");
        }
        DatabaseMetaData metaData = null;
        ResultSet rs1 = null;
        
        //First... creating the new Server manager.
        ByReqCacheServerManager srvMan = new ByReqCacheServerManager(strServerName, connPool, desc);
        
        //Then... get the server from the server manager...
        Server srv = srvMan.getServer();
        
        // Each call builds a fresh manager, so every returned server has its own empty maps;
        // registering makes the server reachable through the repository.
        ServersRepository.getInstance().add(srv);
        return srv;
    }
}
