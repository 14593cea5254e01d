/*
 * Loads database metadata through JDBC and caches it. getDBs, getTables, getFields, getFKs and
 * getIndexes each borrow a pooled connection, build an internal cached object per row, store it in
 * the matching map and return handles that look it up again. The childCountChanged hooks
 * invalidate top-down, removing child keys from the maps and clearing the parent's lists, and the
 * update hooks then ask the parent for the object by name again. PKs are returned as DBUtil gives
 * them and get no map entry.
 */
package br.com.r4j.commons.sql.byrequestcacheimpl;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.DBObject;
import br.com.r4j.commons.sql.DBUtil;
import br.com.r4j.commons.sql.FK;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServerDescriptor;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.commons.sql.util.DefaultServerManager;
import br.com.r4j.commons.sql.util.FKInfo;
import br.com.r4j.commons.sql.util.FieldInfo;
import br.com.r4j.commons.sql.util.IndexInfo;
import br.com.r4j.commons.sql.util.TableInfo;
import br.com.r4j.jdbc.ConnectionPool;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Caches metadata objects in maps keyed by name, tables under their DB and the rest under their
 * table (see key); the ByReqCache handles resolve keys through these maps and get null once an
 * entry is removed.
 */
public class ByReqCacheServerManager extends DefaultServerManager 
{
    private static Log log = LogFactory.getLog(DefaultServerManager.class.getName());
    /**
     * Kept so getFields can pass it to DBUtil when reading column info.
     */
    private ServerDescriptor desc = null;
    /**
     * The one server of this manager, created in the constructor with a reference back to this
     * manager.
     */
    private InternalCachedServer srv = null;
    /**
     * DBs are keyed by lowercased catalog name, tables by key(tbl), and fields, indexes and FKs by
     * key(tbl, name); absent keys give null.
     */
    private HashMap mapDbs = new HashMap();
    private HashMap mapTables = new HashMap();
    private HashMap mapFields = new HashMap();
    private HashMap mapIndexes = new HashMap();
    private HashMap mapFks = new HashMap();
        
    /**
     * The key of a table: its DB's name and its own, as a table name may repeat over DBs.
     */
    static String key(Table tbl)
    {
        return name(tbl);
    }

    /**
     * The key of a field, index or FK: its table's key and its name, as names repeat over tables.
     */
    static String key(Table tbl, String strName)
    {
        // For a table whose key is K, a field named id gets K.id.
        return key(tbl)+"."+strName;
    }

    public Table getTable(String strName)
    {
        // These lookups take full keys, not bare names: getDb a lowercased DB name, the others
        // key(...) results; a missing key returns null.
        return (Table)this.mapTables.get(strName);
    }
    
    public Field getField(String strName)
    {
        return (Field)this.mapFields.get(strName);
    }
    
    public DB getDb(String strName)
    {
        return (DB)this.mapDbs.get(strName);
    }
    
    public Index getIndex(String strName)
    {
        return (Index)this.mapIndexes.get(strName);
    }
    
    public FK getFk(String strName)
    {
        return (FK)this.mapFks.get(strName);
    }

    public ByReqCacheServerManager(String strServerName, ConnectionPool connPool, ServerDescriptor desc) throws SQLException
    {
        super(connPool, desc);        
        srv = new InternalCachedServer(strServerName, this);   
        this.desc = desc;
    }
    
    public Server getServer()
    {
        return this.srv;
    }
    
    protected void childCountChanged(Server srv) throws SQLException
    {
        // Each DB name is read from the server's list and dropped from mapDbs before that list is
        // cleared.
        Iterator itDBs = srv.getDbs().iterator();
        while(itDBs.hasNext())
        {
            DBObject dbO = (DBObject)itDBs.next();
            this.mapDbs.remove(dbO.getName());
        }        
        ((InternalCachedServer)srv).clearDbs();
    }
    
    protected void dbUpdated(DB db) throws SQLException
    {
        // All DBs are dropped, not only the updated one; the lookup's result is discarded, as the
        // call is made on the server whose DB list was just cleared.
        childCountChanged(this.getServer());
        this.getServer().getDb(db.getName());
    }
    
    protected void childCountChanged(DB db) throws SQLException 
    {        
        // Table keys are read from the DB's current list before the cached DB, found by name in
        // mapDbs, clears it.
        Iterator itDBs = db.getTables().iterator();
        while(itDBs.hasNext())
        {
            DBObject dbO = (DBObject)itDBs.next();
            this.mapTables.remove(key((Table)dbO));
        }        
        ((InternalCachedDB)this.mapDbs.get(db.getName())).clearTables();
    }
    
    protected void tableUpdated(Table tbl) throws SQLException
    {
        // The DB is taken from the cached table before childCountChanged removes that table's key,
        // after which this lookup would return null.
        DB dbTmp = this.getTable(key(tbl)).getDb();
        childCountChanged(dbTmp);
        // Result discarded; the lookup by name is made on the DB whose table list was just
        // cleared.
        dbTmp.getTable(tbl.getName());
    }
        
    protected void childCountChanged(Table tbl) throws SQLException
    {
        // Removes FKs, indexes and then fields from the maps before the table clears its own lists,
        // so the names are read while the lists still exist; fields go last, as loading the FKs
        // reads the fields through the map.
        Iterator itDBs = tbl.getFks().iterator();
        while(itDBs.hasNext())
        {
            DBObject dbO = (DBObject)itDBs.next();
            this.mapFks.remove(key(tbl, dbO.getName()));
        }
        itDBs = tbl.getIndexes().iterator();
        while(itDBs.hasNext())
        {
            DBObject dbO = (DBObject)itDBs.next();
            this.mapIndexes.remove(key(tbl, dbO.getName()));
        }
        itDBs = tbl.getFields().iterator();
        while(itDBs.hasNext())
        {
            DBObject dbO = (DBObject)itDBs.next();
            this.mapFields.remove(key(tbl, dbO.getName()));
        }
        // Found through mapTables, which this method leaves untouched; PKs are cleared here too
        // although they have no map.
        InternalCachedTable tblInt = ((InternalCachedTable)this.mapTables.get(key(tbl)));
        tblInt.clearFields();
        tblInt.clearPks();
        tblInt.clearFks();
        tblInt.clearIndexes();
    } 
    
    protected void fieldUpdated(Field fld) throws SQLException 
    {
        
        // The cached field is looked up before its key is removed below; only the table's fields
        // are dropped, while its PKs, FKs and indexes stay.
        InternalCachedTable tblInt = (InternalCachedTable)this.getField(key(fld.getTable(), fld.getName())).getTable();
        Iterator itDBs = tblInt.getFields().iterator();
        while(itDBs.hasNext())
        {
            DBObject dbO = (DBObject)itDBs.next();
            this.mapFields.remove(key(tblInt, dbO.getName()));
        }
        tblInt.clearFields();
        // Result discarded; called on the table whose field list was just cleared.
        tblInt.getField(fld.getName());
    }
    
    protected List getDBs(Server srv) throws SQLException
    {
        ResultSet rs1 = null;
        Connection conn = null;
        DatabaseMetaData metaData = null;	
        try
        {
            // If this fails, conn and rs1 stay null; the closes in finally then throw inside their
            // own catch, so the original exception is what leaves the method.
            conn = this.connPool.getConnection();
            metaData = conn.getMetaData();
            List listDBs = new ArrayList();
            rs1 = metaData.getCatalogs();
            while (rs1.next())
            {   
                // Column 1 of getCatalogs is the catalog name; it is lowercased, so Sales becomes
                // sales, matching the name ByReqCacheDB stores.
                String strDBName = rs1.getString(1);
                InternalCachedDB tableInt = new InternalCachedDB(srv, strDBName.toLowerCase());
                ByReqCacheDB tableExt = new ByReqCacheDB(tableInt);
                // The map holds the internal object while the returned list holds the handle that
                // looks it up by the same name.
                this.mapDbs.put(tableInt.getName(), tableInt);
                listDBs.add(tableExt);
            }     
            return listDBs;
        }        
        finally
        {
            // Each close sits in its own try, so a null or failing close neither skips the other
            // close nor replaces the exception from the try block.
            try{rs1.close();}catch(Throwable e){}
            try{conn.close();}catch (Exception e){}
        }
    }

    protected List getTables(DB db) throws SQLException 
    {
        Connection conn = null;
        DatabaseMetaData metaData = null;	
        try
        {    
            conn = this.connPool.getConnection();
            metaData = conn.getMetaData();
            List listTables = new ArrayList();
            // Each table row DBUtil reads for this catalog becomes an InternalCachedTable stored
            // under key(tableInt).
            List listTableInfos = DBUtil.getTableInfosForDB( metaData, db.getName());
    
            Iterator it = listTableInfos.iterator();
            while (it.hasNext())
            {   
                InternalCachedTable tableInt = new InternalCachedTable(db, (TableInfo)it.next());
                ByReqCacheTable tableExt = new ByReqCacheTable(tableInt);
                this.mapTables.put(key(tableInt), tableInt);
                listTables.add(tableExt);
            }       
            return listTables;
        }
        finally
        {
            try{conn.close();}catch(Exception e){}
        }
    }

    protected List getFields(String strDBName, Table tbl) throws SQLException 
    {
        Connection conn = null;
        DatabaseMetaData metaData = null;	
        try
        {    
            conn = this.connPool.getConnection();
            metaData = conn.getMetaData();
            List listFields = new ArrayList();
            List listFieldInfos = DBUtil.getFieldInfosForTable(metaData, strDBName, tbl.getName(), this.desc);
            
            Iterator it = listFieldInfos.iterator();        
            while (it.hasNext())
            {   
                InternalCachedField tableInt = new InternalCachedField(tbl, (FieldInfo)it.next());
                ByReqCacheField tableExt = new ByReqCacheField(tableInt);
                // Keyed by key(tbl, name), the same key ByReqCacheField rebuilds from the cached
                // field's table.
                this.mapFields.put(key(tbl, tableInt.getName()), tableInt);
                listFields.add(tableExt);
            }       
            return listFields;
        }
        finally
        {
            try{conn.close();}catch(Exception e){}
        }
    }    
    
    protected List getPKs(String strDBName, Table tbl) throws SQLException
    {
        Connection conn = null;
        DatabaseMetaData metaData = null;	
        try
        {
            conn = this.connPool.getConnection();
            metaData = conn.getMetaData();
    
            List listPKs = new ArrayList();     
            
            // The list from DBUtil is returned as is, with no handles and no map entries, so PKs
            // cannot be looked up through this manager.
            listPKs = DBUtil.listPKsForTable( metaData, tbl);
            return listPKs;
        }
        finally
        {
            try{conn.close();}catch(Exception e){}
        }
    }

    protected List getFKs(String strDBName, Table tbl) throws SQLException 
    {
        Connection conn = null;
        DatabaseMetaData metaData = null;	
        try
        {  
            conn = this.connPool.getConnection();
            metaData = conn.getMetaData();
           
            List listFKs = new ArrayList();        
            List listFKInfos = DBUtil.getFKsForTable( metaData, tbl);
            Iterator it = listFKInfos.iterator();        
            while (it.hasNext())
            {   
                InternalCachedFK tableInt = new InternalCachedFK(tbl, (FKInfo)it.next());
                ByReqCacheFK tableExt = new ByReqCacheFK(tableInt);
                // Stored under the table-qualified name, so ByReqCacheFK and
                // childCountChanged(Table) reach the same entry.
                this.mapFks.put(key(tbl, tableInt.getName()), tableInt);
                listFKs.add(tableExt);
            }       
            return listFKs;
        }
        finally
        {
            try{conn.close();}catch(Exception e){}
        }
    }

    protected List getIndexes(String strDBName, Table tbl) throws SQLException 
    {
        Connection conn = null;
        DatabaseMetaData metaData = null;	
        try
        {    
            conn = this.connPool.getConnection();
            metaData = conn.getMetaData();
    
            List listIndexes = new ArrayList();
    
            List listIndexInfos = DBUtil.getIndexInfosForTable(  metaData, tbl);

            Iterator it = listIndexInfos.iterator();        
            while (it.hasNext())
            {   
                InternalCachedIndex tableInt = new InternalCachedIndex(tbl, (IndexInfo)it.next());
                ByReqCacheIndex tableExt = new ByReqCacheIndex(tableInt);
                // One InternalCachedIndex per DBUtil index info, stored under key(tbl, name) as in
                // getFKs.
                this.mapIndexes.put(key(tbl, tableInt.getName()), tableInt);
                listIndexes.add(tableExt);
            }       
            return listIndexes;
        }
        finally{try{conn.close();}catch(Exception e){}}
    } 
}
