/*
 * Checks the schema tree and ServerManager against a live local MySQL-protocol server. setUp
 * rebuilds database r4jtest_schema with a parent table and a child table that has a primary key, a
 * unique two-column index, an FK to the parent and an FK to itself. tearDown drops both test
 * databases and closes the pool. Each test gets its Server from
 * ServerFactory.getByReqCacheServerFactory over the shared pool, reads or changes the tree, and
 * asserts what the tree then shows. The names helper turns a list of DBObjects into their names,
 * so order and content can be compared with plain lists.
 */
package br.com.r4j.commons.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import br.com.r4j.commons.sql.util.DBInfo;
import br.com.r4j.commons.sql.util.FieldInfo;
import br.com.r4j.commons.sql.util.IndexInfo;
import br.com.r4j.commons.sql.util.SimpleFieldManager;
import br.com.r4j.commons.sql.util.SimpleSizableFieldManager;
import br.com.r4j.commons.sql.util.StandardJDBTTYpes;
import br.com.r4j.commons.sql.util.TableInfo;
import br.com.r4j.commons.sql.util.XMLLoadableServerDescriptor;
import br.com.r4j.commons.sql.mysql.MySQLSQLManager;
import br.com.r4j.jdbc.DriverBasedSQLConnectionPoolTask;
import br.com.r4j.jdbc.configuration.PoolProperties;
import br.com.r4j.jdbc.mysql.StdMySQLConnectionPoolTask;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The schema tree and ServerManager on the local MariaDB, in databases r4jtest_schema*.
 */
public class SchemaTest {
	/**
	 * Built fresh in setUp for every test and closed in tearDown; both the raw sql helper and the
	 * ServerFactory go through it.
	 */
	DriverBasedSQLConnectionPoolTask pool;

	/**
	 * Runs each raw statement in order on one pooled connection, without ServerManager, so
	 * fixtures do not depend on the code under test. Try-with-resources closes the statement and
	 * then the connection even when a statement throws, and a failing statement stops the ones
	 * after it.
	 */
	void sql(String... stmts) throws SQLException {
		try (Connection conn = pool.getConnection(); Statement st = conn.createStatement()) {
			for (String s : stmts)
				st.execute(s);
		}
	}

	@Before
	public void setUp() throws SQLException {
		pool = new StdMySQLConnectionPoolTask();
		pool.setPoolProperties(new PoolProperties("schema", StdMySQLConnectionPoolTask.class.getName(), "true", "localhost:3306", "r4jtest", "r4j", "r4j"));
		pool.startPool();
		// Both databases are dropped first so a run that stopped before tearDown leaves nothing
		// behind. schema_child is created after schema_parent because its FK schema_fk references
		// it, while schema_self points back at schema_child itself.
		sql("DROP DATABASE IF EXISTS r4jtest_schema", "DROP DATABASE IF EXISTS r4jtest_schema2", "CREATE DATABASE r4jtest_schema",
			"CREATE TABLE r4jtest_schema.schema_parent (pid INT NOT NULL PRIMARY KEY, title VARCHAR(20) NOT NULL DEFAULT 'x', price DECIMAL(10,2))",
			"CREATE TABLE r4jtest_schema.schema_child (cid INT NOT NULL, pref INT, up INT, PRIMARY KEY (cid), UNIQUE INDEX schema_ix (pref, cid), "
				+ "CONSTRAINT schema_fk FOREIGN KEY (pref) REFERENCES r4jtest_schema.schema_parent (pid), "
				+ "CONSTRAINT schema_self FOREIGN KEY (up) REFERENCES r4jtest_schema.schema_child (cid))");
	}

	@After
	public void tearDown() throws SQLException {
		// IF EXISTS lets this pass whether or not the test already dropped r4jtest_schema, as
		// serverManagerAltersAndDrops does.
		sql("DROP DATABASE IF EXISTS r4jtest_schema", "DROP DATABASE IF EXISTS r4jtest_schema2");
		pool.close();
	}

	Server server() throws SQLException {
		// Tests that alter the schema keep one returned Server and its ServerManager, so their
		// asserts read the same tree the manager refreshes.
		return ServerFactory.getByReqCacheServerFactory().getServer(pool, "local");
	}

	@Test
	public void treeReadsTablesFieldsKeysAndIndexes() throws SQLException {
		// Looked up in upper case although it was created in lower case, so this passes only if DB
		// lookup ignores case; getField("TITLE") below checks the same for fields.
		DB db = server().getDb("R4JTEST_SCHEMA");
		assertEquals(2, db.getTables().size());
		Table parent = db.getTable("schema_parent");
		// Fields come back in column order, not sorted by name.
		assertEquals(Arrays.asList("pid", "title", "price"), names(parent.getFields()));
		Field title = parent.getField("TITLE");
		assertEquals(JDBCType.TYPE_VARCHAR, title.getType().getType());
		assertEquals(20, title.getSize());
		assertFalse(title.getIsNullable());
		assertEquals("x", title.getDefault());
		Field price = parent.getField("price");
		// For DECIMAL(10,2), getPrecision returns the second argument, 2, not the total digit
		// count 10.
		assertEquals(2, price.getPrecision());
		assertTrue(price.getIsNullable());
		assertEquals(Arrays.asList("pid"), names(parent.getPks()));

		Table child = db.getTable("schema_child");
		// The FK resolves both ends: its local field by name and its remote field to a Field whose
		// table is schema_parent.
		FK fk = child.getFk("schema_fk");
		assertEquals("pref", fk.getFieldLocal().getName());
		assertEquals("schema_parent", fk.getFieldRemote().getTable().getName());
		Index ix = child.getIndex("schema_ix");
		assertTrue(ix.isUnique());
		// Indexed fields keep the order declared in the index (pref, cid), not the table's column
		// order (cid, pref).
		assertEquals(Arrays.asList("pref", "cid"), names(ix.getIndexedFields()));
		assertEquals(child, ix.getTable());
	}

	/** Table, field and index names that repeat over DBs and tables each keep their own object. */
	@Test
	public void repeatedNamesKeepTheirOwnObjects() throws SQLException {
		// A second database repeats the table name schema_parent and the index name schema_ix,
		// with pid of another type, so a lookup keyed only by table or index name would return the
		// wrong object.
		sql("CREATE DATABASE r4jtest_schema2", "CREATE TABLE r4jtest_schema2.schema_parent (pid VARCHAR(7) NOT NULL, INDEX schema_ix (pid))");
		Server srv = server();
		Table parent = srv.getDb("r4jtest_schema").getTable("schema_parent");
		Field pid = parent.getField("pid");
		Index ix = srv.getDb("r4jtest_schema").getTable("schema_child").getIndex("schema_ix");
		Table parent2 = srv.getDb("r4jtest_schema2").getTable("schema_parent");
		// Loads the indexes of the second schema_parent before the asserts, so any replacement of
		// the first database's objects by same-named ones would show below.
		parent2.getIndexes();
		assertEquals("r4jtest_schema", parent.getDb().getName());
		// INT here against VARCHAR at the end shows that each pid field keeps its own native type.
		assertEquals("INT", pid.getNativeType());
		assertEquals(parent, pid.getTable());
		assertEquals(Arrays.asList("pref", "cid"), names(ix.getIndexedFields()));
		assertEquals("VARCHAR", parent2.getField("pid").getNativeType());
	}

	@Test
	public void tablesComeInFKOrder() throws SQLException {
		// schema_child references schema_parent, and itself; the parent comes first
		List order = DBUtil.getTablesInOrderByFKRestriction(server().getDb("r4jtest_schema"));
		// Each table appears exactly once, so the self-reference neither drops nor repeats
		// schema_child.
		assertEquals(Arrays.asList("schema_parent", "schema_child"), names(order));
	}

	@Test
	public void serverManagerCreatesAndTheTreeRefreshes() throws SQLException {
		Server srv = server();
		ServerManager man = srv.getServerManager();
		JDBCType tInt = StandardJDBTTYpes.getInstance().getType("INTEGER");
		// The arguments are name, JDBC type, native type, size, precision, nullability and
		// default, as the asserts on size 30 and default "it's" below read back.
		FieldInfo aid = new FieldInfo("aid", tInt, "INT", 10, 0, false, null);
		// The default holds a single quote, and the assert below checks that it comes back
		// unchanged.
		FieldInfo aname = new FieldInfo("aname", StandardJDBTTYpes.getInstance().getType("varchar"), "VARCHAR", 30, 0, true, "it's");
		DBInfo dbInfo = new DBInfo("r4jtest_schema2");
		dbInfo.setTables(Arrays.asList(new TableInfo("schema_a", Arrays.asList(aid, aname), Arrays.asList(aid))));
		// createDB(DB) makes the database and then each of its tables with their fields and
		// primary key; the returned DB must equal the one the Server now lists.
		DB db = man.createDB(dbInfo);
		assertEquals(db, srv.getDb("r4jtest_schema2"));
		Table a = db.getTable("schema_a");
		assertEquals("it's", a.getField("aname").getDefault());
		assertEquals(30, a.getField("aname").getSize());
		assertEquals(Arrays.asList("aid"), names(a.getPks()));

		Table b = man.createTable(db, new TableInfo("schema_b",
			Arrays.asList(new FieldInfo("bid", tInt, "INT", 10, 0, false, null), new FieldInfo("bref", tInt, "INT", 10, 0, true, null)), new ArrayList()));
		// The new table shows up in the same DB object without fetching the DB again.
		assertEquals(Arrays.asList("schema_a", "schema_b"), names(db.getTables()));
		// Built neither unique nor ascending, and the two asserts below read both flags back from
		// the created index.
		Index ix = man.createIndex(b, new IndexInfo("schema_bix", Arrays.asList(b.getField("bref")), b, false, 0, 0, false, 0));
		assertFalse(ix.isUnique());
		assertFalse(ix.isAscendant());
		assertEquals(Arrays.asList("bref"), names(b.getIndex("schema_bix").getIndexedFields()));
		// Links schema_b.bref to schema_a.aid, so schema_a must come before schema_b in the FK
		// order checked at the end.
		FK fk = man.createFK(b, b.getField("bref"), a.getField("aid"), "schema_bfk");
		assertEquals(Arrays.asList("schema_bfk"), names(b.getFks()));
		assertEquals("schema_a", fk.getFieldRemote().getTable().getName());
		assertEquals(Arrays.asList("schema_a", "schema_b"), names(DBUtil.getTablesInOrderByFKRestriction(db)));
	}

	@Test
	public void serverManagerAltersAndDrops() throws SQLException {
		Server srv = server();
		ServerManager man = srv.getServerManager();
		DB db = srv.getDb("r4jtest_schema");
		Table child = db.getTable("schema_child");
		// Dropping one of the two FKs leaves the other, and the child object shows the drop
		// without being looked up again.
		man.deleteFK(child.getFk("schema_fk"));
		assertNull(child.getFk("schema_fk"));
		assertEquals(Arrays.asList("schema_self"), names(child.getFks()));
		man.deleteIndex(child.getIndex("schema_ix"));
		assertNull(child.getIndex("schema_ix"));

		// A detached FieldInfo that describes the column pref; setTable says which table to alter,
		// and pref is the column being changed while the second argument of updateField is its new
		// name.
		FieldInfo pref = new FieldInfo("pref", StandardJDBTTYpes.getInstance().getType("varchar"), "VARCHAR", 5, 0, true, null);
		pref.setTable(child);
		man.updateField(pref, "note");
		assertNull(child.getField("pref"));
		assertEquals(5, child.getField("note").getSize());
		// DECIMAL(8,3) with default 1.5 reads back as the string "1.500", the default padded to
		// the scale of 3.
		FieldInfo note = new FieldInfo("note", StandardJDBTTYpes.getInstance().getType("decimal"), "DECIMAL", 8, 3, false, new java.math.BigDecimal("1.5"));
		note.setTable(child);
		man.updateField(note);
		assertEquals(3, child.getField("note").getPrecision());
		assertEquals("1.500", child.getField("note").getDefault());
		man.deleteField(child.getField("note"));
		// Deleting note leaves cid and up, still in column order.
		assertEquals(Arrays.asList("cid", "up"), names(child.getFields()));

		// the primary key is dropped and added in one statement
		man.updatePks(child, Arrays.asList(child.getField("cid"), child.getField("up")));
		assertEquals(Arrays.asList("cid", "up"), names(child.getPks()));

		// After the rename the DB has no table under the old name; the same DB object then finds
		// it under the new one.
		man.updateTable(db.getTable("schema_parent"), "schema_renamed");
		assertNull(db.getTable("schema_parent"));
		man.deleteTable(db.getTable("schema_renamed"));
		assertEquals(Arrays.asList("schema_child"), names(db.getTables()));

		// Both getConnection overloads return the same connection for one controller map, and the
		// DB overload sets its catalog; the caller closes it.
		HashMap controller = new HashMap();
		Connection conn = man.getConnection(db, controller);
		assertSame(conn, man.getConnection(controller));
		assertEquals("r4jtest_schema", conn.getCatalog());
		conn.close();
		// Dropped last, after every other change, and tearDown's IF EXISTS accepts that it is
		// already gone.
		man.deleteDB(db);
		assertNull(srv.getDb("r4jtest_schema"));
	}

	@Test
	public void xmlDescriptorMapsMariaDBTypes() throws SQLException {
		// Built from the test resource util/mysql-server-descriptor.xml together with the
		// descriptor that the storage returns for a type name it does not know.
		ServerDescriptor desc = new XMLLoadableServerDescriptor(getClass().getResource("util/mysql-server-descriptor.xml").getPath(),
			ServerDescriptorStorage.getInstance().getServerDescriptor("no such type"));
		assertTrue(desc.getSQLManager() instanceof MySQLSQLManager);
		// DOUBLE is written plain there, VARCHAR with its size as in the standard descriptor
		assertEquals(SimpleFieldManager.class, desc.getFieldManagerForJDBCType(desc.getJDBCTypeForNativeType("DOUBLE")).getClass());
		assertEquals(SimpleSizableFieldManager.class, desc.getFieldManagerForJDBCType(desc.getJDBCTypeForNativeType("VARCHAR")).getClass());
		// The XML descriptor is then used to read the real tree, where the INT column pid maps to
		// TYPE_INTEGER.
		Table parent = ServerFactory.getByReqCacheServerFactory(desc).getServer(pool, "local").getDb("r4jtest_schema").getTable("schema_parent");
		assertEquals(JDBCType.TYPE_INTEGER, parent.getField("pid").getType().getType());
	}

	/**
	 * Keeps list order and takes getName() of each element; an element that is not a DBObject
	 * fails with ClassCastException.
	 */
	static List names(List objs) {
		List names = new ArrayList();
		for (Object o : objs)
			names.add(((DBObject) o).getName());
		return names;
	}
}
