/*
 * Represents one database server in the cache. It holds a name and a server manager, and lazily
 * loads the server's database list from that manager, building a name-to-database map on each
 * load. clearDbs makes the next getDbs or getDb call reload the list.
 */
package br.com.r4j.commons.sql.byrequestcacheimpl;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServerManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InternalCachedServer implements Server,Serializable {
	
	public static Log log = LogFactory.getLog(InternalCachedServer.class);
	
	private String strName = "";
	private List listDBs = null;
	private HashMap mapDBName2DB = null;
	private ServerManager srvMan = null;
	
	public InternalCachedServer(String strName, ServerManager srvMan) {
		super();
		this.strName = strName;
		this.srvMan = srvMan;
		this.mapDBName2DB = new HashMap();
	}

	public int getDbObjectType() {
		return 1;
	}
	
	public ServerManager getServerManager() throws SQLException {
		// Returns whatever was last passed in through the constructor or setServerManager.
		return this.srvMan; 
	}
	
	public void setServerManager(ServerManager srvMan) {
		this.srvMan = srvMan;
	}

	private void populateDBMap() {
		Iterator itDBs = this.listDBs.iterator();
		this.mapDBName2DB.clear();
		while (itDBs.hasNext()) {
			DB db = (DB)itDBs.next();
			this.mapDBName2DB.put(db.getName(),db);
		}			
	}

	public String getName() {
		return strName;
	}

	public List getDbs() throws SQLException {
		if (listDBs == null) {
			// The manager must be a ByReqCacheServerManager; any other type makes this cast fail.
			listDBs = ((ByReqCacheServerManager)this.getServerManager()).getDBs(this); 
			populateDBMap();
		}
		return listDBs;
	}

	public DB getDb(String strDBName) throws SQLException {
		if (listDBs == null) {
			listDBs = ((ByReqCacheServerManager)this.getServerManager()).getDBs(this); 
			populateDBMap();
		}
		// The argument is lowercased, which matches InternalCachedDB names because those are
		// lowercased at construction.
		return (DB)this.mapDBName2DB.get(strDBName.toLowerCase());
	}

	public void clearDbs() {
		this.listDBs = null;
	}

}
