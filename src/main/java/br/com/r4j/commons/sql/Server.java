package br.com.r4j.commons.sql;

import java.sql.SQLException;
import java.util.List;

/**
 * A DBMS server: the databases (catalogs) it holds.
 */
public interface Server extends DBObject {
	public List getDbs() throws SQLException;
	/**
	 * Looked up by name; createDB returns what this gives after creation.
	 */
	public DB getDb(String strDBName) throws SQLException;
}
