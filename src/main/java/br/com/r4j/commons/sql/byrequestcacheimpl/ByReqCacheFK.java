/*
 * Gives a foreign-key handle for one table. The constructor builds the FK's table-qualified key
 * the same way the manager does, so every later getter reaches the InternalCachedFK that getFKs
 * stored under that key. When the manager reloads a table's FKs, the new entry sits under the same
 * key, so an existing handle picks it up.
 */
package br.com.r4j.commons.sql.byrequestcacheimpl;

import br.com.r4j.commons.sql.FK;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;

import java.io.Serializable;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handle that keeps only the FK name and its key; all other data is fetched from the manager's FK
 * map on each call.
 */
public class ByReqCacheFK implements FK, Serializable
{            
    public static Log log = LogFactory.getLog(ByReqCacheFK.class.getName());
    private ByReqCacheServerManager srvMan = null;
    private String name = null;
    private String key = null;
    private SQLException eInt = null;
    
    public ByReqCacheFK(InternalCachedFK cachedObj)
    {
        this.name = cachedObj.getName();
        // Same key getFKs uses when putting the FK into mapFks, so getFk(key) finds it; for a
        // table key K and FK name f it is K.f.
        this.key = ByReqCacheServerManager.key(cachedObj.getTable(), this.name);
        try{
            // If this throws, the error is logged and kept in eInt, and srvMan stays null.
            this.srvMan = (ByReqCacheServerManager)cachedObj.getServerManager();
        }catch(SQLException e)
        {
            this.eInt = e;
            log.error("ByReqCacheTable:error", this.eInt);
        }
    }
    
    public int getDbObjectType()
    {
        // Type code 5 marks a foreign key among these handles.
        return 5;
    }
    
    public ServerManager getServerManager() throws SQLException
    {
        return this.srvMan.getFk(this.key).getServerManager();
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public Field getFieldLocal()
    {
        return this.srvMan.getFk(this.key).getFieldLocal();
    }
    
    public Field getFieldRemote()
    {
        return this.srvMan.getFk(this.key).getFieldRemote();
    }
    
    public Table getTable()
    {
        return this.srvMan.getFk(this.key).getTable();
    }
    
    public boolean equals(Object o)
    {
        try
        {
            // A non-FK argument makes the cast throw and gives false; otherwise table and name
            // must both match.
            FK idx = (FK)o;
            return (idx.getTable().equals(this.getTable())&&idx.getName().equals(this.getName()));    
        }catch(ClassCastException e)
        {
            return false;
        }
    }
}
