package br.com.r4j.commons.sql;

/**
 * Writes the SQL type of a field for the DDL of one kind of JDBC type.
 */
public interface FieldManager {
	/**
	 * The native type with what it needs of the field's size and precision, as in "varchar(20)".
	 */
	public String getTypeSQL(Field fld);
}
