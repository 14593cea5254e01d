/*
 * Holds a named database description: its server, its table list and a lazily built name-to-table
 * index. getTable builds that index from the list set by setTables on its first call and reuses it
 * afterwards, so the list must be set before the first lookup.
 */
package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBInfo implements DB, Serializable {
	public static Log log = LogFactory.getLog(DBInfo.class.getName());
	private Server myServer = null;
	private String strName = "";
	/**
	 * Stays null until setTables is called; until then, getTables substitutes an empty list.
	 */
	private List listTables = null;
	private HashMap mapTableName2Table = null;
    //~ Constructors -----------------------------------------------------------
	/**
	 * Constructor for DBInfo.
	 */
	public DBInfo(Server myServer, String strName) {
		super();
		this.strName = strName;
		this.myServer = myServer;
	}

	public DBInfo(String strName) {
		super();
		this.strName = strName;
	}
	/**
	 * default constructor
	 */
	public DBInfo() {
		super();
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.commons.sql.DBObject#getDbObjectType()
	 */
	public int getDbObjectType() {
		return 2;
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.commons.sql.DB#getServerManager()
	 */
	public ServerManager getServerManager() throws SQLException {
		// No server manager is attached, so callers always receive null.
		return null;
	}

	/**
	 * @see br.com.r4j.commons.sql.DB#getName()
	 */
	public String getName() {
		return this.strName;
	}

	/**
	 * @param string
	 */
	public void setName(String string) {
		strName = string;
	}

	/**
	 * @param tables
	 */
	public void setTables(List tables) throws SQLException {
		listTables = tables;
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.commons.sql.DB#getTables()
	 */
	public List getTables() throws SQLException {
		if (listTables != null)
			return listTables;
		// A fresh list is returned on each call and is not stored, so adding to it does not change
		// this object.
		return new ArrayList();
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.commons.sql.DB#getTable(java.lang.String)
	 */
	public Table getTable(java.lang.String strTableName) throws SQLException {
		// The index is built only once, from listTables, and a later setTables does not rebuild
		// it. When tables share a name, only the last one stays mapped, and unknown names return
		// null.
		if (mapTableName2Table == null) {
			mapTableName2Table = new HashMap();
			Iterator itFields = listTables.iterator();
			Table fld = null;
			while (itFields.hasNext()) {
				fld = (Table) itFields.next();
				mapTableName2Table.put(fld.getName(), fld);
			}
		}
		return (Table) mapTableName2Table.get(strTableName);
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.commons.sql.DB#getServer()
	 */
	public Server getServer() {
		return myServer;
	}

	/**
	 * @param tbl
	 */
	public void setserver(Server tbl) {
		myServer = tbl;
	}

	public String toString() {
		// A null table list prints as "null" after the name.
		return new StringBuffer().append(this.getName()).append(":tables:")
			.append(listTables).toString();
	}

}
