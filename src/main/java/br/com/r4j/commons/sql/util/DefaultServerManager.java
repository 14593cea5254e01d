package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.DBObject;
import br.com.r4j.commons.sql.FK;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.SQLManager;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServerDescriptor;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.jdbc.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs the DDL of every change through the pool, then calls the hooks below so that a subclass
 * caching the tree can refresh it. Tables are named as db.table.
 */
public abstract class DefaultServerManager implements ServerManager {
	private static Log log = LogFactory.getLog(DefaultServerManager.class.getName());
	protected ConnectionPool connPool = null;
	private ServerDescriptor desc = null;

	public DefaultServerManager(ConnectionPool connPool, ServerDescriptor desc) throws SQLException {
		this.connPool = connPool;
		this.desc = desc;
	}

	public SQLManager getSQLManager() {
		return desc.getSQLManager();
	}

	// Hooks: called after the DDL ran; nothing is cached here.
	protected void childCountChanged(Server srv) throws SQLException {}
	protected void childCountChanged(DB db) throws SQLException {}
	protected void childCountChanged(Table tbl) throws SQLException {}
	protected void tableUpdated(Table tbl) throws SQLException {}
	protected void fieldUpdated(Field fld) throws SQLException {}

	/**
	 * Runs one statement on a connection of the pool, the values bound as its parameters.
	 */
	private void execute(String strSQL, List listParams) throws SQLException {
		log.debug("execute:strSQL = " + strSQL + ", listParams = " + listParams);
		Connection conn = connPool.getConnection();
		try {
			PreparedStatement stmt = conn.prepareStatement(strSQL);
			try {
				for (int i = 0; i < listParams.size(); i++)
					stmt.setObject(i + 1, listParams.get(i));
				stmt.executeUpdate();
			} finally {
				stmt.close();
			}
		} finally {
			conn.close();
		}
	}

	private void execute(String strSQL) throws SQLException {
		execute(strSQL, new ArrayList());
	}

	/**
	 * Column definition under the given name; a default value goes to listParams.
	 */
	private String fieldSQL(Field fld, String strName, List listParams) {
		StringBuffer sb = new StringBuffer(strName).append(' ')
			.append(desc.getFieldManagerForJDBCType(fld.getType()).getTypeSQL(fld));
		if (!fld.getIsNullable())
			sb.append(" NOT NULL");
		if (fld.getDefault() != null) {
			sb.append(" DEFAULT ?");
			listParams.add(fld.getDefault());
		}
		return sb.toString();
	}

	protected static String name(Table tbl) {
		return tbl.getDb().getName() + "." + tbl.getName();
	}

	/**
	 * The names of the objects, each followed by strSuffix, separated by commas.
	 */
	private static String names(List listObjs, String strSuffix) {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = listObjs.iterator(); it.hasNext();)
			sb.append(((DBObject) it.next()).getName()).append(strSuffix).append(it.hasNext() ? ", " : "");
		return sb.toString();
	}

	public DB createDB(String strDbName) throws SQLException {
		execute("CREATE DATABASE " + strDbName);
		childCountChanged(getServer());
		return getServer().getDb(strDbName);
	}

	/**
	 * Creates a database of the same name holding db's tables (their fields and primary keys).
	 */
	public DB createDB(DB db) throws SQLException {
		DB dbNew = createDB(db.getName());
		Iterator it = db.getTables().iterator();
		while (it.hasNext())
			createTable(dbNew, (Table) it.next());
		return dbNew;
	}

	public void deleteDB(DB db) throws SQLException {
		execute("DROP DATABASE " + db.getName());
		childCountChanged(getServer());
	}

	/**
	 * Creates the table with tbl's fields and primary key; indexes and FKs are made apart.
	 */
	public Table createTable(DB db, Table tbl) throws SQLException {
		List listParams = new ArrayList();
		StringBuffer sb = new StringBuffer("CREATE TABLE ").append(db.getName()).append('.').append(tbl.getName()).append(" (");
		String strSep = "";
		Iterator it = tbl.getFields().iterator();
		while (it.hasNext()) {
			Field fld = (Field) it.next();
			sb.append(strSep).append(fieldSQL(fld, fld.getName(), listParams));
			strSep = ", ";
		}
		if (tbl.getPks().size() > 0)
			sb.append(strSep).append("PRIMARY KEY (").append(names(tbl.getPks(), "")).append(")");
		execute(sb.append(")").toString(), listParams);
		childCountChanged(db);
		return db.getTable(tbl.getName());
	}

	/**
	 * The model has no general table properties to alter, so this only refreshes the table.
	 */
	public void updateTable(Table tbl) throws SQLException {
		tableUpdated(tbl);
	}

	public void updateTable(Table tbl, String strNewTblName) throws SQLException {
		DB db = tbl.getDb();
		execute("ALTER TABLE " + name(tbl) + " RENAME TO " + db.getName() + "." + strNewTblName);
		childCountChanged(db);
	}

	public void updatePks(Table tbl, List lstPks) throws SQLException {
		StringBuffer sb = new StringBuffer("ALTER TABLE ").append(name(tbl)).append(' ');
		if (tbl.getPks().size() > 0)
			sb.append("DROP PRIMARY KEY").append(lstPks.size() > 0 ? ", " : "");
		if (lstPks.size() > 0)
			sb.append("ADD PRIMARY KEY (").append(names(lstPks, "")).append(")");
		execute(sb.toString());
		childCountChanged(tbl);
	}

	public void deleteTable(Table tbl) throws SQLException {
		DB db = tbl.getDb();
		execute("DROP TABLE " + name(tbl));
		childCountChanged(db);
	}

	public Field createField(Table tbl, Field fld) throws SQLException {
		List listParams = new ArrayList();
		execute("ALTER TABLE " + name(tbl) + " ADD " + fieldSQL(fld, fld.getName(), listParams), listParams);
		childCountChanged(tbl);
		return tbl.getField(fld.getName());
	}

	/**
	 * Gives the column of fld's table named as fld the type, size, nullability and default of fld.
	 */
	public void updateField(Field fld) throws SQLException {
		changeField(fld, fld.getName());
		fieldUpdated(fld);
	}

	public void updateField(Field fld, String strNewFldName) throws SQLException {
		Table tbl = fld.getTable();
		changeField(fld, strNewFldName);
		childCountChanged(tbl);
	}

	private void changeField(Field fld, String strNewFldName) throws SQLException {
		List listParams = new ArrayList();
		execute("ALTER TABLE " + name(fld.getTable()) + " CHANGE " + fld.getName() + " " + fieldSQL(fld, strNewFldName, listParams), listParams);
	}

	public void deleteField(Field fld) throws SQLException {
		Table tbl = fld.getTable();
		execute("ALTER TABLE " + name(tbl) + " DROP COLUMN " + fld.getName());
		childCountChanged(tbl);
	}

	public Index createIndex(Table tbl, Index idx) throws SQLException {
		execute("CREATE " + (idx.isUnique() ? "UNIQUE " : "") + "INDEX " + idx.getName() + " ON " + name(tbl)
			+ " (" + names(idx.getIndexedFields(), idx.isAscendant() ? "" : " DESC") + ")");
		childCountChanged(tbl);
		return tbl.getIndex(idx.getName());
	}

	public void deleteIndex(Index idx) throws SQLException {
		Table tbl = idx.getTable();
		execute("DROP INDEX " + idx.getName() + " ON " + name(tbl));
		childCountChanged(tbl);
	}

	public FK createFK(Table tblFK, Field fldLocal, Field fldReferenced, String strName) throws SQLException {
		return createFK(tblFK, new FKInfo(strName, fldLocal, fldReferenced, tblFK));
	}

	public FK createFK(Table tblFK, FK fk) throws SQLException {
		Field fldRemote = fk.getFieldRemote();
		execute("ALTER TABLE " + name(tblFK) + " ADD CONSTRAINT " + fk.getName() + " FOREIGN KEY ("
			+ fk.getFieldLocal().getName() + ") REFERENCES " + name(fldRemote.getTable()) + " (" + fldRemote.getName() + ")");
		childCountChanged(tblFK);
		return tblFK.getFk(fk.getName());
	}

	public void deleteFK(FK fk) throws SQLException {
		Table tbl = fk.getTable();
		execute("ALTER TABLE " + name(tbl) + " DROP FOREIGN KEY " + fk.getName());
		childCountChanged(tbl);
	}

	/**
	 * One connection of the pool per controller, kept in it under the pool; the caller closes it.
	 */
	public Connection getConnection(HashMap controller) throws SQLException {
		Connection conn = (Connection) controller.get(connPool);
		if (conn == null) {
			conn = connPool.getConnection();
			controller.put(connPool, conn);
		}
		return conn;
	}

	/**
	 * The controller's connection, switched to the database's catalog.
	 */
	public Connection getConnection(DB database, HashMap controller) throws SQLException {
		Connection conn = getConnection(controller);
		conn.setCatalog(database.getName());
		return conn;
	}
}
