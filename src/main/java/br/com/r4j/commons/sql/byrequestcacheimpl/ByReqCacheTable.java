/*
 * Wraps an InternalCachedTable so that callers hold a small serializable object instead of the
 * cached table itself. The constructor copies the table's lowercased name, computes its lookup key
 * and captures its server manager. If fetching that manager throws, the exception is logged and
 * kept. After that, each metadata method either rethrows the kept exception or asks the manager
 * for the table stored under the key, then forwards the call to it with name arguments lowercased
 * first.
 */
package br.com.r4j.commons.sql.byrequestcacheimpl;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.FK;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Lightweight Table handle that stores only the lowercased name and its key and resolves the cached
 * table through the server manager on every call, so it always reflects whatever table that manager
 * currently holds under the key.
 */
public class ByReqCacheTable implements Table,Serializable {

	public static Log log = LogFactory.getLog(ByReqCacheTable.class);
	
	private ByReqCacheServerManager srvMan = null;
	
	private String name = null;
	
	private String key = null;
	
	/**
	 * Holds the failure from the constructor. While it is non-null, every method that declares
	 * SQLException throws this same instance and never reaches the manager.
	 */
	private SQLException eInt = null;
	
	public ByReqCacheTable(InternalCachedTable refTbl) {
		super();
		this.name = refTbl.getName().toLowerCase();
		// The key under which the manager is asked for the current table on every forwarded call.
		// It is fixed here and no method changes it later.
		this.key = ByReqCacheServerManager.key(refTbl);
		try {
			this.srvMan = (ByReqCacheServerManager)refTbl.getServerManager();
		} catch (SQLException e) {
			this.eInt = e;
			log.error("ByReqCacheTable:error",eInt);
		}
	}

	public int getDbObjectType() {
		// Same object type code that InternalCachedTable returns, so the handle reports itself as
		// a table.
		return 3;
	}

	public ServerManager getServerManager() throws SQLException {
		if (this.eInt != null)
			throw this.eInt;
		return this.srvMan.getTable(this.key).getServerManager();
	}

	public List getFields() throws SQLException {
		if (this.eInt != null)
			throw this.eInt;
		return this.srvMan.getTable(this.key).getFields();
	}

	public List getPks() throws SQLException {
		if (this.eInt != null)
			throw this.eInt;
		return this.srvMan.getTable(this.key).getPks();
	}

	public List getFks() throws SQLException {
		if (this.eInt != null)
			throw this.eInt;
		return this.srvMan.getTable(this.key).getFks();
	}

	public FK getFk(String strFieldName) throws SQLException {
		if (this.eInt != null)
			throw this.eInt;
		// The argument is lowercased before forwarding, so getFk("CUST_ID") asks the target for
		// "cust_id". The same holds for getIndex and getField.
		return this.srvMan.getTable(this.key).getFk(strFieldName.toLowerCase());
	}

	public List getIndexes() throws SQLException {
		if (this.eInt != null)
			throw this.eInt;
		return this.srvMan.getTable(this.key).getIndexes();
	}

	public Index getIndex(String strFieldName) throws SQLException {
		if (this.eInt != null)
			throw this.eInt;
		return this.srvMan.getTable(this.key).getIndex(strFieldName.toLowerCase());
	}

	public Field getField(String strFieldName) throws SQLException {
		if (this.eInt != null)
			throw this.eInt;
		return this.srvMan.getTable(this.key).getField(strFieldName.toLowerCase());
	}

	public String getName() {
		// Answered from the copy taken at construction, so this method needs no manager and does
		// not throw.
		return name;
	}

	public DB getDb() {
		// Resolved through the manager on each call, so equals, which calls getDb on both sides,
		// also performs a manager lookup.
		return this.srvMan.getTable(this.key).getDb();
	}

	public String toString() {
		return name;
	}

	public boolean equals(Object compObj) {
		try {
			Table tmpTbl = (Table)compObj;
			// Equal to any Table, including an InternalCachedTable, that has an equal database and
			// the same name. A non-Table argument fails the cast and gives false.
			return (tmpTbl.getDb().equals(this.getDb())) && (tmpTbl.getName().equals(this.getName()));			
		} catch (ClassCastException e) {
			return false;
		}
	}
	
	/**
	 * By name, so that a handle and its cached table meet in hash maps, as equals has them equal.
	 */
	public int hashCode() {
		return name.hashCode();
	}
}
