/*
 * Runs SQLProcessor and the dialect managers against a live database reached through
 * SQLProgramsTest.connect. Before each test, processQueries itself rebuilds sqlrun_p with four
 * rows: one name has spaces around it and one is null. After each test the table is dropped and
 * the connection closed.
 */
package br.com.r4j.commons.sql;

import static org.junit.Assert.*;

import br.com.r4j.commons.sql.mysql.MySQLSQLManager;
import br.com.r4j.commons.sql.oracle.OracleSQLManager;
import br.com.r4j.commons.sql.sqlserver.SQLServerSQLManager;
import br.com.r4j.commons.sql.util.DefaultSQLManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** SQLProcessor and the SQL dialects, on the MariaDB test database (table sqlrun_p). */
public class SQLProcessorTest {

	SQLProcessor proc = SQLProcessor.getInstance();
	Connection conn;

	@Before
	public void table() throws Exception {
		conn = SQLProgramsTest.connect();
		// The list form runs the statements in the given order.
		proc.processQueries(conn.createStatement(), Arrays.asList("drop table if exists sqlrun_p",
				"create table sqlrun_p (id int, name varchar(9))",
				"insert into sqlrun_p values (1, ' a '), (2, null), (3, 'c'), (4, 'd')"));
	}

	@After
	public void drop() throws Exception {
		conn.createStatement().execute("drop table sqlrun_p");
		conn.close();
	}

	@Test
	public void scriptsSplitOnSemicolonsKeepingProcedureBodies() {
		// Comment lines and the empty statement between ";;" are dropped, and "select\n2" comes
		// back as "select 2". In the procedure, the ";" after "as" becomes a newline, and the body
		// is kept whole up to "end procedure;".
		assertEquals(Arrays.asList("select 1", "select 2", "create procedure p as\nx=1;\nend procedure;", "select 3"),
				proc.breakQueries("-- a comment\nselect 1;;\n  select\n2;\ncreate procedure p as;x=1;\nend procedure;select 3"));
		// a comment after SQL ends with its line
		assertEquals(Arrays.asList("select 1, -- one\n2"), proc.breakQueries("select 1, -- one\n2;"));
	}

	@Test
	public void aCreateTableIsNotABlock() throws Exception {
		// The create table ends at its own semicolon and is not treated as a block, so three
		// statements come back and the third result is a result set.
		SQLProcessor.ProcessorResult r = proc.processQueries(conn.createStatement(),
				"create table sqlrun_t (id int); insert into sqlrun_t values (1); select id from sqlrun_t;");
		assertEquals(3, r.listQueries.size());
		// listResults lines up with listQueries by index.
		ResultSet rs = (ResultSet) r.listResults.get(2);
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		conn.createStatement().execute("drop table sqlrun_t");
	}

	@Test
	public void processQueriesGivesEachStatementsResultAndGoesOnAfterAnError() throws Exception {
		Statement st = conn.createStatement();
		SQLProcessor.ProcessorResult r = proc.processQueries(st,
				"update sqlrun_p set name = 'x' where id > 2;\nselect nothing from nowhere;\nselect count(*) from sqlrun_p");
		// The update hits ids 3 and 4, so its count is 2. The failing statement's exception fills
		// its own slot, and the count after it still runs and finds all 4 rows.
		assertEquals(Integer.valueOf(2), r.listResults.get(0));
		assertTrue(r.listResults.get(1) instanceof SQLException);
		ResultSet rs = (ResultSet) r.listResults.get(2);
		assertTrue(rs.next());
		assertEquals(4, rs.getInt(1));
		st.close();
	}

	@Test
	public void processQueryOnAConnectionReturnsAReadableResultSet() throws Exception {
		ResultSet rs = (ResultSet) proc.processQuery(conn, "select id from sqlrun_p where id = 3");
		assertTrue(rs.next());
		assertEquals(3, rs.getInt(1));
		// The caller closes the statement behind the returned result set.
		rs.getStatement().close();
		// An update gives its row count as an Integer, and an error is returned rather than
		// thrown.
		assertEquals(Integer.valueOf(1), proc.processQuery(conn, "delete from sqlrun_p where id = 4"));
		assertTrue(proc.processQuery(conn, "selec bad") instanceof SQLException);
	}

	@Test
	public void singleValueQueriesAndTableCheck() {
		assertEquals(3, proc.queryInt(conn, "select max(id) - 1 from sqlrun_p"));
		// A null value and an empty result both give -1.
		assertEquals(-1, proc.queryInt(conn, "select name from sqlrun_p where id = 2"));
		assertEquals(-1, proc.queryInt(conn, "select id from sqlrun_p where id = 9"));
		// queryString trims " a " to "a", and a failing query gives "".
		assertEquals("a", proc.queryString(conn, "select name from sqlrun_p where id = 1"));
		assertEquals("", proc.queryString(conn, "select bad"));
		// Columns are joined by "," and rows by "|"; " a " keeps its spaces here and the null name
		// becomes empty, giving "1, a |2,".
		assertEquals("1, a |2,", proc.queryAsString(conn, "select id, name from sqlrun_p where id < 3 order by id", ",", "|"));
		assertTrue(proc.checkTable(conn, "sqlrun_p"));
		assertFalse(proc.checkTable(conn, "sqlrun_none"));
		assertTrue(proc.checkForSelectQuery("select id from sqlrun_p"));
		assertFalse(proc.checkForSelectQuery("DELETE FROM sqlrun_p"));
	}

	@Test
	public void dialectsBuildTheirClauses() throws Exception {
		SQLManager my = new MySQLSQLManager();
		// The range 1 to 2 takes ids 2 and 3, and the descending order then gives [3, 2].
		String q = my.orderDescent(my.limitQuery("select id from sqlrun_p order by id", 1, 2));
		assertEquals("[3, 2]", proc.queryInts(conn, q).toString());
		assertEquals("a b", proc.queryString(conn, "select " + my.concat("'a '", "'b'")));
		// The comparison yields 1 when the manager's current date equals the database's
		// current_date.
		assertEquals(1, proc.queryInt(conn, "select " + my.getCurrentDateExpression() + " = current_date"));
		assertEquals("convert(int, x)", new SQLServerSQLManager().cast("x", "int"));
		assertEquals("a + b", new SQLServerSQLManager().concat("a", "b"));
		// The range 0 to 4 becomes "limit 0, 5", so the end index counts as included: 4 - 0 + 1 =
		// 5 rows.
		assertEquals("select 1 limit 0, 5", new OracleSQLManager().limitQuery("select 1", 0, 4));
		SQLManager def = new DefaultSQLManager();
		assertFalse(def.canLimitResultLength());
		// The default manager cannot limit results, so both calls return the query unchanged.
		assertEquals("select 1", def.orderDescent(def.limitQuery("select 1", 0, 4)));
	}
}
