/*
 * Holds a column's metadata, all of it fixed by the constructor except the owning table, which
 * only setTable changes. DefaultServerManager reads the name, nullability and default to write a
 * column definition, and the type selects the FieldManager that formats the size and precision.
 */
package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.JDBCType;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;

import java.io.Serializable;

/**
 * Plain holder for a column as the metadata gives it; the table is set only when the field is
 * given to ServerManager.updateField.
 */
public class FieldInfo implements Field, Serializable {
	private String strName = "";
	private JDBCType type = null;
	private String strNativeType = null;
	/**
	 * The initial values never show, because the constructor always overwrites every field.
	 */
	private int size = -1, precision = -1;
	private boolean bIsNullable = false;
	/**
	 * Null adds no DEFAULT clause. Any other value is bound as a statement parameter.
	 */
	private Object oDefault = null;
	/**
	 * DefaultServerManager's updateField reaches the table through getTable and then its database,
	 * so setTable must come first.
	 */
	private Table tbl = null;

	public FieldInfo(String strName, JDBCType type, String strNativeType, int size, int precision, boolean bIsNullable, Object oDefault) {
		this.strName = strName;
		this.type = type;
		this.strNativeType = strNativeType;
		this.size = size;
		this.precision = precision;
		this.bIsNullable = bIsNullable;
		this.oDefault = oDefault;
	}

	public int getDbObjectType() {
		return 4;
	}

	public ServerManager getServerManager() {
		return null;
	}

	public String getName() {
		return strName;
	}

	public Table getTable() {
		return tbl;
	}

	public void setTable(Table tbl) {
		this.tbl = tbl;
	}

	public JDBCType getType() {
		return type;
	}

	public String getNativeType() {
		return strNativeType;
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

	/**
	 * Gives only the name, so a list of these prints as its column names.
	 */
	public String toString() {
		return strName;
	}
}
