package br.com.r4j.commons.sql;

import java.sql.SQLException;
import java.util.List;

/**
 * A database (catalog) of a server and its tables.
 */
public interface DB extends DBObject {
	public List getTables() throws SQLException;
	public Table getTable(String strTableName) throws SQLException;
	/**
	 * Unlike the tables, the owning server is given without SQLException.
	 */
	public Server getServer();
}
