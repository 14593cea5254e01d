/*
 * Copies the metadata of a column from another Field object into a serializable snapshot tied to a
 * given table. Every value is read once, in the constructor. The server manager is resolved
 * through the owning table, then its database, then its server.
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

public class InternalCachedField implements Field,Serializable {
	
	public static Log log = LogFactory.getLog(InternalCachedField.class);
	
	private Table myTable = null;
	private String strName = "";
	private JDBCType type = null;
	private String strNativeType = null;
	/**
	 * The -1 defaults are always overwritten by the constructor with the source field's values.
	 */
	private int size = -1, precision = -1;
	private boolean bIsNullable = false;
	private Object oDefault = null;
	
	public InternalCachedField(Table myTable, Field rFieldInfo) {
		super();
		this.myTable = myTable;
		// Lowercased so that the table's name map, which is keyed by this name, matches lookups
		// that lowercase their argument.
		this.strName = rFieldInfo.getName().toLowerCase();
		this.type = rFieldInfo.getType();
		this.strNativeType = rFieldInfo.getNativeType();
		this.size = rFieldInfo.getSize();
		this.precision = rFieldInfo.getPrecision();
		this.bIsNullable = rFieldInfo.getIsNullable();
		this.oDefault = rFieldInfo.getDefault();
	}

	public int getDbObjectType() {
		return 4;
	}

	public ServerManager getServerManager() throws SQLException {
		return this.getTable().getDb().getServer().getServerManager();
	}

	public Table getTable() {
		return myTable;
	}

	public String getName() {
		return strName;
	}

	public JDBCType getType() {
		return type;
	}

	public String getNativeType() {
		return this.strNativeType;
	}

	public int getSize() {
		return size;
	}

	public int getPrecision() {
		return precision;
	}

	public boolean getIsNullable() {
		return bIsNullable;
	}

	public Object getDefault() {
		return oDefault;
	}
	
	public String toString() {
		// Table name and column name joined by a dot, for example "orders.id".
		return this.myTable.getName()+"."+this.getName();
	}

	public boolean equals(Object compObj) {
		try {
			Field tmpField = (Field)compObj;
			// Equal when the owning tables are equal and the names match. Names compare
			// case-sensitively, although this one is already lowercase.
			return (tmpField.getTable().equals(this.getTable())) && (tmpField.getName().equals(this.getName()));			
		} catch (ClassCastException e) {
			return false;
		}
	}
}
