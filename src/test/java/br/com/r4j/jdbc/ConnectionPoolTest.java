package br.com.r4j.jdbc;

import static org.junit.Assert.*;

import br.com.r4j.configurator.Configurator;
import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.jdbc.configuration.ConnectionPoolPropertyHandler;
import br.com.r4j.jdbc.configuration.PoolProperties;
import br.com.r4j.jdbc.informix.StdInformixConnectionPoolTask;
import br.com.r4j.jdbc.mysql.StdMySQLConnectionPoolTask;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class ConnectionPoolTest {

	static final String URL = "jdbc:mysql://localhost:3306/r4jtest?useSSL=false";
	static final String MYSQL_TASK = StdMySQLConnectionPoolTask.class.getName();

	/** A configurator whose holder the property handlers fill, as the config loaders do. */
	static PropertiesHolder configure() {
		final PropertiesHolder h = new PropertiesHolder();
		new Configurator() {
			{ setInstance(this); }
			public PropertiesHolder getPropertiesHolder() { return h; }
			public void reload() {}
		};
		return h;
	}

	/** Puts one pool's keys under r4j/pools/NAME/ and runs its handler there. */
	static void pool(PropertiesHolder h, String name, String... kv) {
		String base = "r4j/pools/" + name + "/";
		String[] std = {"pool.name", name, "pool.active", "true", "server.url", "localhost:3306",
				"database.name", "r4jtest", "user.name", "r4j", "user.password", "r4j"};
		for (int i = 0; i < std.length; i += 2) h.setProperty(base + std[i], std[i + 1]);
		for (int i = 0; i < kv.length; i += 2) h.setProperty(base + kv[i], kv[i + 1]);
		new ConnectionPoolPropertyHandler().handleProperties(base, h);
	}

	static DriverBasedSQLConnectionPoolTask start(String name, String... kv) throws SQLException {
		pool(configure(), name, kv);
		return (DriverBasedSQLConnectionPoolTask) new ConnectionPoolManager().getConnectionPool(name);
	}

	static String one(Connection c, String sql) throws SQLException {
		Statement st = c.createStatement();
		ResultSet rs = st.executeQuery(sql);
		rs.next();
		String s = rs.getString(1);
		st.close();
		return s;
	}

	static void exec(String sql) throws SQLException {
		Connection c = DriverManager.getConnection(URL, "r4j", "r4j");
		c.createStatement().executeUpdate(sql);
		c.close();
	}

	static StringWriter capture(String logName, Level level) {
		StringWriter sw = new StringWriter();
		Logger lg = Logger.getLogger(logName);
		lg.addAppender(new WriterAppender(new SimpleLayout(), sw));
		lg.setLevel(level);
		return sw;
	}

	@Test
	public void configuredPoolsAreGotByNameAndReuseGrowAndShrink() throws Exception {
		PropertiesHolder h = configure();
		pool(h, "main", "pool.class", MYSQL_TASK, "connections.inicapacity", "1",
				"connections.maxcapacity", "3", "connections.incrate", "1");
		pool(h, "drv", "pool.class", "com.mysql.jdbc.Driver", "driver.url", URL);
		ConnectionPoolManager mgr = new ConnectionPoolManager();
		DriverBasedSQLConnectionPoolTask p = (DriverBasedSQLConnectionPoolTask) mgr.getConnectionPool("main");
		assertSame(p, mgr.getConnectionPool());
		assertEquals(1, p.getNumberOfAvailableResources());

		Connection c1 = p.getConnection();
		assertEquals("r4jtest", one(c1, "SELECT DATABASE()"));
		c1.close();
		assertSame(c1, p.getConnection());
		Connection c2 = p.getConnection(), c3 = p.getConnection();
		assertEquals(3, p.getNumberOfUsedResources());
		assertEquals(0, p.getNumberOfAvailableResources());
		// past the maximum an extra connection is handed out and really closed on return
		Connection extra = p.getConnection();
		assertEquals("1", one(extra, "SELECT 1"));
		extra.close();
		assertTrue(extra.isClosed());
		c1.close(); c2.close(); c3.close();
		assertEquals(3, p.getNumberOfAvailableResources());
		p.doShrinking();
		assertEquals(2, p.getNumberOfAvailableResources());
		assertTrue(c3.isClosed());

		Connection d = mgr.getConnectionPool("drv").getConnection();
		assertEquals("1", one(d, "SELECT 1"));
		d.close();
		assertNull(mgr.getConnectionPool("none"));
		mgr.close();
		assertTrue(c2.isClosed());
	}

	@Test
	public void informixTaskRunsItsStatementsOnEveryNewConnection() throws Exception {
		PoolProperties props = new PoolProperties("inf", StdInformixConnectionPoolTask.class.getName(), "true",
				"localhost:3306", "r4jtest", "r4j", "r4j");
		props.setDriverClassName("com.mysql.jdbc.Driver");
		StdInformixConnectionPoolTask p = new StdInformixConnectionPoolTask();
		// MariaDB's forms of the Informix lock wait and dirty read statements
		p.lockModeStmt = "SET SESSION innodb_lock_wait_timeout = 30";
		p.isoLevelStmt = "SET SESSION TRANSACTION ISOLATION LEVEL READ UNCOMMITTED";
		p.setPoolProperties(props);
		p.startPool();
		Connection c = p.getConnection();
		assertEquals("30", one(c, "SELECT @@innodb_lock_wait_timeout"));
		assertEquals("READ-UNCOMMITTED", one(c, "SELECT @@tx_isolation"));
		p.close();

		StdInformixConnectionPoolTask bad = new StdInformixConnectionPoolTask();
		bad.setPoolProperties(props);
		bad.startPool();
		try {
			bad.getConnection();
			fail("the Informix statement runs on MariaDB");
		} catch (SQLException e) {
			assertEquals(0, bad.getNumberOfUsedResources());
		}
	}

	@Test
	public void sqlLoggingPoolLogsAndReallyClosesItsWrappedConnections() throws Exception {
		StringWriter sw = capture("r4j.pool.sql", Level.DEBUG);
		DriverBasedSQLConnectionPoolTask p = start("logged", "pool.class", MYSQL_TASK, "log.sql", "r4j.pool.sql",
				"connections.inicapacity", "1", "connections.maxcapacity", "1", "connections.incrate", "1");
		Connection c = p.getConnection();
		assertTrue(c instanceof LogWrapperConnection);
		PreparedStatement ps = c.prepareStatement("SELECT ? + 1");
		ps.setInt(1, 41);
		ResultSet rs = ps.executeQuery();
		rs.next();
		assertEquals(42, rs.getInt(1));
		ps.close();
		assertTrue(sw.toString(), sw.toString().contains("DEBUG - SELECT ? + 1"));

		// the surplus connection over the maximum is closed, not cast to ProxyConnection
		Connection extra = p.getConnection();
		extra.close();
		assertTrue(extra.isClosed());
		c.close();
		assertSame(c, p.getConnection());
		p.removeConnection(c);
		assertTrue(c.isClosed());

		Connection d = p.getConnection();
		p.invalidatePool();
		assertTrue(d.isClosed());
		p.close();
	}

	@Test
	public void testingTimerKeepsRunningAfterItIsRebuilt() throws Exception {
		exec("CREATE TABLE IF NOT EXISTS pool_probe (id INT)");
		DriverBasedSQLConnectionPoolTask p = start("tested", "pool.class", MYSQL_TASK, "test.table", "pool_probe",
				"test.delay", "1", "connections.inicapacity", "1", "connections.incrate", "1",
				"connections.maxcapacity", "5");
		Connection[] cs = new Connection[4];
		for (int i = 0; i < cs.length; i++) cs[i] = p.getConnection();
		for (int i = 0; i < cs.length; i++) cs[i].close();
		// four free connections move the count past initial+2*incRate, so this run rebuilds the timer
		p.forceTest();
		assertEquals(4, p.getNumberOfAvailableResources());
		exec("DROP TABLE pool_probe");
		// the next timed test fails on the dropped table and drops every free connection
		Thread.sleep(2500);
		assertEquals(0, p.getNumberOfAvailableResources());
		assertTrue(cs[0].isClosed());
		p.close();
	}
}
