/*
 * The column accessors: DefaultServerManager writes DDL from the type, nullability and default.
 */
package br.com.r4j.commons.sql;

/**
 * A column of a table.
 */
public interface Field extends DBObject {
	public Table getTable();
	public JDBCType getType();
	public String getNativeType();
	public int getSize();
	public int getPrecision();
	public boolean getIsNullable();
	public Object getDefault();
}
