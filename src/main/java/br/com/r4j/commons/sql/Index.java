package br.com.r4j.commons.sql;

import java.util.List;

/**
 * An index of a table; type, cardinality and pages as DatabaseMetaData.getIndexInfo gives them.
 */
public interface Index extends DBObject {
	public List getIndexedFields();
	public boolean isUnique();
	/**
	 * When false, DefaultServerManager writes DESC after every indexed field.
	 */
	public boolean isAscendant();
	public int getType();
	public int getCardinality();
	public int getPages();
	public Table getTable();
}
