/*
 * Caches a table's metadata in four independent parts: fields, primary keys, foreign keys and
 * indexes. Each part is fetched from the server manager on first use, passing the database name
 * and this table, and is kept until the matching clear method resets it. Fields, foreign keys and
 * indexes also get name maps, rebuilt after each fetch and used by the single-item getters;
 * primary keys have no map. getPks, getFks and getIndexes make sure fields are loaded before their
 * own part, while getFk and getIndex load only their own part.
 */
package br.com.r4j.commons.sql.byrequestcacheimpl;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.FK;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.commons.sql.util.TableInfo;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InternalCachedTable implements Table,Serializable {
	
	public static Log log = LogFactory.getLog(InternalCachedTable.class);
	
	/**
	 * Must be set, because both the server manager and the database name passed to every fetch
	 * come from it.
	 */
	private DB myDB = null;
	private String strName = "";
	
	private List listFields = null;
	private List listPKs = null;
	private List listFKs = null;
	private List listIndexes = null;
	
	/**
	 * Each name map is kept in step with its list by the populate methods and is read only after
	 * that list is non-null.
	 */
	private HashMap mapFieldName2Field = null;
	private HashMap mapFKName2FK = null;
	private HashMap mapIndexName2Index = null;
	
	public InternalCachedTable(DB db, TableInfo newTbl) {
		super();
		this.mapFieldName2Field = new HashMap();
		this.mapFKName2FK = new HashMap();
		this.mapIndexName2Index = new HashMap();
		this.myDB = db;
		this.strName = newTbl.getName().toLowerCase();
		log.debug("InternalCachedTable:strName = "+strName);
	}

	/**
	 * The map is cleared before refilling, so names of removed columns are not found after a
	 * reload; the same holds for the FK and index maps.
	 */
	private void populateFieldMap() {
		Iterator itFields = this.listFields.iterator();
		this.mapFieldName2Field.clear();
		while (itFields.hasNext()) {
			Field fld = (Field)itFields.next();
			this.mapFieldName2Field.put(fld.getName(),fld);
		}	
	}
	
	private void populateFKMap() {
		Iterator itFields = this.listFKs.iterator();
		this.mapFKName2FK.clear();
		while (itFields.hasNext()) {
			FK fld = (FK)itFields.next();
			this.mapFKName2FK.put(fld.getName(),fld);
		}	
	}
	
	private void populateIndexMap() {
		Iterator itFields = this.listIndexes.iterator();
		this.mapIndexName2Index.clear();
		while (itFields.hasNext()) {
			Index fld = (Index)itFields.next();
			this.mapIndexName2Index.put(fld.getName(),fld);
		}	
	}
	
	public int getDbObjectType() {
		return 3;
	}
	
	public ServerManager getServerManager() throws SQLException {
		// Follows the database, then the server, then the manager. Every loader casts the result
		// to ByReqCacheServerManager, so any other manager type fails at that point.
		return this.getDb().getServer().getServerManager();
	}

	public List getFields() throws SQLException {
		if (listFields == null) {
			listFields = ((ByReqCacheServerManager)getServerManager()).getFields(myDB.getName(),this);
			populateFieldMap();
		}
		return listFields;
	}

	public List getPks() throws SQLException {
		if (listFields == null) {
			// Fields are fetched before primary keys here, so a call to getPks also fills the
			// field list and the field map.
			listFields = ((ByReqCacheServerManager)getServerManager()).getFields(myDB.getName(),this);
			populateFieldMap();
		}
		// Loaded separately from fields, and clearPks resets only this list.
		if (listPKs == null)
			listPKs = ((ByReqCacheServerManager)getServerManager()).getPKs(myDB.getName(),this);
		return listPKs;
	}

	public List getFks() throws SQLException {
		if (listFields == null) {
			listFields = ((ByReqCacheServerManager)getServerManager()).getFields(myDB.getName(),this);
			populateFieldMap();
		}
		if (listFKs == null) {
			listFKs = ((ByReqCacheServerManager)getServerManager()).getFKs(myDB.getName(),this);
			populateFKMap();
		}
		return listFKs;
	}

	public FK getFk(String strFieldName) throws SQLException {
		// Unlike getFks, this method does not load fields first. The name is matched after
		// lowercasing, so "FK_Order" looks up "fk_order".
		if (listFKs == null) {
			listFKs = ((ByReqCacheServerManager)getServerManager()).getFKs(myDB.getName(),this);
			populateFKMap();
		}
		return (FK)mapFKName2FK.get(strFieldName.toLowerCase());
	}

	public List getIndexes() throws SQLException {
		log.debug("getIndexes():listIndexes = "+listIndexes);
		if (listFields == null) {
			listFields = ((ByReqCacheServerManager)getServerManager()).getFields(myDB.getName(),this);
			populateFieldMap();
		}
		if (listIndexes == null) {
			listIndexes = ((ByReqCacheServerManager)getServerManager()).getIndexes(myDB.getName(),this);
			log.debug("getIndexes():recharged:listIndexes = "+listIndexes);
			populateIndexMap();
		}
		return listIndexes;
	}

	public Index getIndex(String strFieldName) throws SQLException {
		log.debug("getIndex:this.getName() = "+this.getName());
		log.debug("getIndex:this = "+this);
		log.debug("getIndex():listIndexes = "+listIndexes);
		// Loads only the index part, in the same way getFk does. The lookup goes through
		// mapIndexName2Index by lowercased name.
		if (listIndexes == null) {
			listIndexes = ((ByReqCacheServerManager)getServerManager()).getIndexes(myDB.getName(),this);
			log.debug("getIndexes():recharged:listIndexes = "+listIndexes);
			populateIndexMap();
		}
		log.debug("getIndex():listIndexes = "+listIndexes);
		log.debug("getIndex():mapIndexName2Index = "+mapIndexName2Index);
		return (Index)mapIndexName2Index.get(strFieldName.toLowerCase());
	}

	public Field getField(String strFieldName) throws SQLException {
		if (listFields == null) {
			listFields = ((ByReqCacheServerManager)getServerManager()).getFields(myDB.getName(),this);
			populateFieldMap();
		}
		// Returns null when no loaded column has the lowercased name, for example
		// getField("Missing") on a table without such a column.
		return (Field)mapFieldName2Field.get(strFieldName.toLowerCase());
	}

	public String getName() {
		return strName;
	}

	public DB getDb() {
		return myDB;
	}
	
	public String toString() {
		// Database name and table name joined by a dot, for example "sales.orders". myDB must be
		// non-null.
		return this.myDB.getName()+"."+this.getName();
	}	
	
	public void clearIndexes() {
		log.debug("clearIndexes:this.getName() = "+this.getName());
		log.debug("clearIndexes:this = "+this);
		// The next getIndexes or getIndex call fetches the list again and rebuilds the index map.
		listIndexes = null;
	}
	
	public void clearFks() {
		// Forces foreign keys and their map to be fetched again on the next getFks or getFk call.
		listFKs = null;
	}
	
	public void clearPks() {
		listPKs = null;
	}
	
	/**
	 * Only the list is reset; the name map is rebuilt on the reload.
	 */
	public void clearFields() {
		listFields = null;
	}

	public boolean equals(Object compObj) {
		try {
			Table tmpTbl = (Table)compObj;
			// Equal to any Table with an equal database and the same name, which lets a
			// ByReqCacheTable handle compare equal to this table.
			return (tmpTbl.getDb().equals(this.getDb())) && (tmpTbl.getName().equals(this.getName()));			
		} catch (ClassCastException e) {
			return false;
		}
	}
	
	/**
	 * By name, so that a handle and its cached table meet in hash maps, as equals has them equal.
	 */
	public int hashCode() {
		return strName.hashCode();
	}
}
