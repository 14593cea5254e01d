/*
 * Gives a DB handle that stores only the lowercased database name and the server manager, and
 * forwards every metadata call to the cached DB that the manager holds under that name. Because
 * the entry is looked up again on each call, the handle follows whatever the manager currently
 * caches, and once the name is dropped from mapDbs the lookup returns null.
 */
package br.com.r4j.commons.sql.byrequestcacheimpl;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ByReqCacheDB implements DB, Serializable
{   
    public static Log log = LogFactory.getLog(ByReqCacheDB.class.getName());
    private ByReqCacheServerManager srvMan = null;
    private String name = null;
    private SQLException eInt = null;
    
    public ByReqCacheDB(InternalCachedDB cachedObj)
    {
        // Lowercased to match getDBs, which builds the cached DBs from lowercased catalog names.
        this.name = cachedObj.getName().toLowerCase();
        try{
            // If asking for the manager throws, the exception is logged and kept in eInt, and
            // srvMan stays null.
            this.srvMan = (ByReqCacheServerManager)cachedObj.getServerManager();
        }catch(SQLException e)
        {
            this.eInt = e;
            log.error("ByReqCacheTable:error", this.eInt);
        }
    }
    
    public int getDbObjectType()
    {
        // Constant type code; among the handles here DBs use 2, fields 4, FKs 5 and indexes 6.
        return 2;
    }
    
    public ServerManager getServerManager() throws SQLException
    {
        return this.srvMan.getDb(this.name).getServerManager();
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public List getTables() throws SQLException
    {
        return this.srvMan.getDb(this.name).getTables();
    }
    
    public Table getTable(String strTableName) throws SQLException
    {
        return this.srvMan.getDb(this.name).getTable(strTableName.toLowerCase());
    }
    
    public Server getServer()
    {
        return this.srvMan.getDb(this.name).getServer();
    }
	
	public String toString()
	{
		return name;
	}
    
    public boolean equals(Object o)
    {
        try
        {
            // Any argument that is not a DB fails this cast and gives false; two DBs match on
            // server and name.
            DB idx = (DB)o;
            return (idx.getServer().equals(this.getServer())&&idx.getName().equals(this.getName()));    
        }catch(ClassCastException e)
        {
            return false;
        }
    }
}
