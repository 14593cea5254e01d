package br.com.r4j.commons.sql;

import java.sql.SQLException;
import java.util.List;

/**
 * A table: its fields, primary key fields, foreign keys and indexes.
 */
public interface Table extends DBObject {
	public List getFields() throws SQLException;
	/**
	 * The primary key fields. An empty list means the table has no primary key, so none is written
	 * or dropped.
	 */
	public List getPks() throws SQLException;
	public List getFks() throws SQLException;
	public List getIndexes() throws SQLException;
	public Field getField(String strFieldName) throws SQLException;
	public FK getFk(String strFkName) throws SQLException;
	public Index getIndex(String strIndexName) throws SQLException;
	public DB getDb();
}
