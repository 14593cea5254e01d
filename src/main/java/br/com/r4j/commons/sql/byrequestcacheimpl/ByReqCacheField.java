/*
 * Wraps one column of a table as a small handle. The constructor derives the map key from the
 * cached field's table and name, and every property beyond the name goes to whatever
 * InternalCachedField the manager holds under that key at call time. After the manager drops a
 * table's fields and reloads them, the same handle resolves to the new entry, since the key is
 * built from the same table and name.
 */
package br.com.r4j.commons.sql.byrequestcacheimpl;

import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.JDBCType;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;

import java.io.Serializable;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handle that keeps only the field name and its key; each getter looks the cached field up again
 * in the manager.
 */
public class ByReqCacheField implements Field, Serializable
{
    public static Log log = LogFactory.getLog(ByReqCacheField.class.getName());
    private ByReqCacheServerManager srvMan = null;
    private String name = null;
    private String key = null;
    private SQLException eInt = null;
    
    public ByReqCacheField(InternalCachedField cachedObj)
    {
        this.name = cachedObj.getName();
        // Built as in getFields, which stores the field under key(tbl, name); for table key K and
        // field id this is K.id.
        this.key = ByReqCacheServerManager.key(cachedObj.getTable(), this.name);
        try{
            // If this throws, the exception is logged and kept in eInt, leaving srvMan null.
            this.srvMan = (ByReqCacheServerManager)cachedObj.getServerManager();
        }catch(SQLException e)
        {
            this.eInt = e;
            log.error("ByReqCacheTable:error", this.eInt);
        }
    }
    
    public int getDbObjectType()
    {
        // Type code 4 marks a field.
        return 4;
    }
    
    public ServerManager getServerManager() throws SQLException
    {
        return this.srvMan.getField(this.key).getServerManager();
    }
    
    public Table getTable()
    {
        return this.srvMan.getField(this.key).getTable();
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public JDBCType getType()
    {
        return this.srvMan.getField(this.key).getType();
    }
    
    public String getNativeType()
    {
        return this.srvMan.getField(this.key).getNativeType();
    }
    
    public int getSize()
    {
        return this.srvMan.getField(this.key).getSize();
    }
    
    public int getPrecision()
    {
        return this.srvMan.getField(this.key).getPrecision();
    }
    
    public boolean getIsNullable()
    {
        return this.srvMan.getField(this.key).getIsNullable();
    }
    
    public Object getDefault()
    {
        return this.srvMan.getField(this.key).getDefault();
    }
	
	public String toString()
	{
		return name;
	}
    
    public boolean equals(Object o)
    {
        try
        {
            // Two fields are equal when their tables are equal and names match; a non-Field
            // argument fails the cast and returns false.
            Field idx = (Field)o;
            return (idx.getTable().equals(this.getTable())&&idx.getName().equals(this.getName()));    
        }catch(ClassCastException e)
        {
            return false;
        }
    }
}
