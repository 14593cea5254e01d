/*
 * Caches the list of tables of one database on a server. The list is loaded lazily from the server
 * manager the first time tables are asked for, and a name-to-table map is built from it for single
 * lookups. clearTables drops the list so that the next access reloads it and rebuilds the map. The
 * database name is lowercased once, at construction.
 */
package br.com.r4j.commons.sql.byrequestcacheimpl;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InternalCachedDB implements DB,Serializable {
	
	public static Log log = LogFactory.getLog(InternalCachedDB.class);
	
	private Server myServer = null;
	private String strName = "";
	
	private List listTables = null;
	/**
	 * Keyed by each table's getName(). It is rebuilt from listTables after every load.
	 */
	private HashMap mapTableName2Table = null;
	
	public InternalCachedDB(Server myServer, String strName) {
		super();
		this.strName = strName.toLowerCase();
		this.mapTableName2Table = new HashMap();
		this.myServer = myServer;
	}

	private void populateTableMap() {
		Iterator itTables = this.listTables.iterator();
		// Cleared first, so tables that are absent from a reloaded list are no longer found.
		this.mapTableName2Table.clear();
		while (itTables.hasNext()) {
			Table tbl = (Table)itTables.next();
			this.mapTableName2Table.put(tbl.getName(),tbl);
		}			
	}
	
	public int getDbObjectType() {
		return 2;
	}
	
	public ServerManager getServerManager() throws SQLException {
		return this.getServer().getServerManager();
	}

	public String getName() {
		return strName;
	}

	public List getTables() throws SQLException {
		if (listTables == null) {
			// The server manager must be a ByReqCacheServerManager, or this cast throws
			// ClassCastException.
			listTables = ((ByReqCacheServerManager)getServerManager()).getTables(this);
			populateTableMap();
		}
		return listTables;
	}

	public Table getTable(String strTableName) throws SQLException {
		if (listTables == null) {
			listTables = ((ByReqCacheServerManager)getServerManager()).getTables(this); 
			populateTableMap();
		}
		// Only the argument is lowercased, so a table is found only if its stored name is
		// lowercase. For example, getTable("Orders") looks up "orders".
		return (Table)this.mapTableName2Table.get(strTableName.toLowerCase());
	}

	public Server getServer() {
		return myServer;
	}
	
	public String toString() {
		return this.getName()+":tables:"+listTables;
	}	
	
	public void clearTables() {
		// The map is left as it is and gets replaced on the next reload, which happens on the next
		// getTables or getTable call.
		this.listTables = null;
	}

	public boolean equals(Object compObj) {
		try {
			DB tmpDB = (DB)compObj;
			return (tmpDB.getServer().equals(this.getServer())) && (tmpDB.getName().equals(this.getName()));			
		} catch (ClassCastException e) {
			return false;
		}
	}

}
