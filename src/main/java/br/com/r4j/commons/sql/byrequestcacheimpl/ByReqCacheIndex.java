/*
 * Represents a table index by name alone. The constructor computes the same table-qualified key
 * the manager uses for mapIndexes, and each call for columns, uniqueness, ordering, type,
 * cardinality or pages goes through getIndex(key) to the cached index built from DBUtil's index
 * info. Since only the name and key are held, the handle follows the manager's cache contents
 * rather than keeping a snapshot.
 */
package br.com.r4j.commons.sql.byrequestcacheimpl;

import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handle that keeps only the index name and its key; every property is read from the cached index
 * held by the manager.
 */
public class ByReqCacheIndex implements Index, Serializable
{
    public static Log log = LogFactory.getLog(ByReqCacheIndex.class.getName());
    private ByReqCacheServerManager srvMan = null;
    private String name = null;
    private String key = null;
    private SQLException eInt = null;
    
    public ByReqCacheIndex(InternalCachedIndex cachedObj)
    {
        this.name = cachedObj.getName();
        // Table key, then a dot, then the index name, matching what getIndexes puts into
        // mapIndexes.
        this.key = ByReqCacheServerManager.key(cachedObj.getTable(), this.name);
        try{
            // On failure the exception is logged and stored in eInt; srvMan then stays null.
            this.srvMan = (ByReqCacheServerManager)cachedObj.getServerManager();
        }catch(SQLException e)
        {
            this.eInt = e;
            log.error("ByReqCacheTable:error", this.eInt);
        }
    }
    
    public int getDbObjectType()
    {
        // Type code 6 identifies indexes among these handles.
        return 6;
    }
    
    public ServerManager getServerManager() throws SQLException
    {
        return this.srvMan.getIndex(this.key).getServerManager();
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public List getIndexedFields()
    {
        return this.srvMan.getIndex(this.key).getIndexedFields();
    }
    
    public boolean isUnique()
    {
        return this.srvMan.getIndex(this.key).isUnique();
    }
    
    public boolean isAscendant()
    {
        return this.srvMan.getIndex(this.key).isAscendant();
    }
    
    public int getType()
    {
        return this.srvMan.getIndex(this.key).getType();
    }
    
    public int getCardinality()
    {
        return this.srvMan.getIndex(this.key).getCardinality();
    }
    
    public int getPages()
    {
        return this.srvMan.getIndex(this.key).getPages();
    }
    
    public Table getTable()
    {
        return this.srvMan.getIndex(this.key).getTable();
    }
    
    public boolean equals(Object o)
    {
        try
        {
            // Equality uses the table and name, not the key; a non-Index argument makes the cast
            // throw and gives false.
            Index idx = (Index)o;
            return (idx.getTable().equals(this.getTable())&&idx.getName().equals(this.getName()));    
        }catch(ClassCastException e)
        {
            return false;
        }
    }
}
