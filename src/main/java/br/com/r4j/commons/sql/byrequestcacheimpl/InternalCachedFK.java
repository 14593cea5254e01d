/*
 * Holds one foreign key of a table: its name and its local and remote fields, copied from an
 * FKInfo at construction. The server manager is reached through the local field's table, database
 * and server, so the local field must be set and linked along that chain.
 */
package br.com.r4j.commons.sql.byrequestcacheimpl;

import br.com.r4j.commons.sql.FK;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.commons.sql.util.FKInfo;

import java.io.Serializable;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InternalCachedFK implements FK,Serializable {
	
	public static Log log = LogFactory.getLog(InternalCachedFK.class);

	private String strName = "";
	private Field fieldLocal = null;
	private Field fieldRemote = null;
	private Table tbl = null;
	
	public InternalCachedFK(Table tbl, FKInfo fkInfo) {
		super();
		// Kept exactly as FKInfo gives it, without the lowercasing that is applied to table and
		// field names.
		this.strName = fkInfo.getName();
		this.fieldLocal = fkInfo.getFieldLocal();
		this.fieldRemote = fkInfo.getFieldRemote();
		this.tbl = tbl;
	}

	public int getDbObjectType() {
		return 5;
	}

	public ServerManager getServerManager() throws SQLException {
		return this.getFieldLocal().getTable().getDb().getServer().getServerManager();
	}

	public String getName() {
		return strName;
	}

	public Field getFieldLocal() {
		return fieldLocal;
	}

	public Field getFieldRemote() {
		return fieldRemote;
	}

	public Table getTable() {
		return tbl;
	}

	public boolean equals(Object compObj) {
		try {
			FK tmpFK = (FK)compObj;
			// Two keys are equal when they belong to equal tables and share a name. A non-FK
			// argument gives false.
			return (tmpFK.getTable().equals(this.getTable())) && (tmpFK.getName().equals(this.getName()));			
		} catch (ClassCastException e) {
			return false;
		}
	}

}
