package br.com.r4j.commons.sql;

/**
 * A foreign key from a field of its table to a field of the referenced table.
 */
public interface FK extends DBObject {
	public Field getFieldLocal();
	public Field getFieldRemote();
	/**
	 * The table the constraint is on; deleteFK alters this table.
	 */
	public Table getTable();
}
