package br.com.r4j.jdbc;

import static org.junit.Assert.*;

import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.jdbc.configuration.JNDIDataSourcePropertyHandler;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.io.StringWriter;
import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.Level;
import org.eclipse.jetty.plus.jndi.Resource;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The DataSource is served by Jetty's JNDI (jetty-plus), bound in java:comp/env as a web
 * application's resource-ref would be.
 */
public class JNDIDataSourcePoolTest {

	@BeforeClass
	public static void bindDataSource() throws Exception {
		MysqlDataSource ds = new MysqlDataSource();
		ds.setURL(ConnectionPoolTest.URL);
		ds.setUser("r4j");
		ds.setPassword("r4j");
		InitialContext ic = new InitialContext();
		((Context) ic.lookup("java:comp")).createSubcontext("env");
		new Resource("jdbc/pooldb", ds).bindToENC("jdbc/pooldb");
	}

	@Test
	public void jndiPoolFromConfigurationHandsOutTheContainersConnections() throws Exception {
		PropertiesHolder h = ConnectionPoolTest.configure();
		h.setProperty("r4j/pools/jndi/pool.name", "jndi");
		h.setProperty("r4j/pools/jndi/resource.name", "pooldb");
		new JNDIDataSourcePropertyHandler().handleProperties("r4j/pools/jndi/", h);
		ConnectionPoolManager mgr = new ConnectionPoolManager();
		ConnectionPool p = mgr.getConnectionPool("jndi");
		assertSame(p, mgr.getConnectionPool());
		Connection c = p.getConnection();
		assertEquals("r4jtest", ConnectionPoolTest.one(c, "SELECT DATABASE()"));
		c.close();
		assertNull(new JNDIDataSourceConnectionPool("x", "missing").getConnection());
	}

	@Test
	public void logWrapperLogsUnderBaseAndPoolNameOnlyWhenDebugIsOn() throws Exception {
		StringWriter sw = ConnectionPoolTest.capture("r4j.jndi.sql.jpool", Level.DEBUG);
		LogDataSourceConnectionPoolWrapper w = new LogDataSourceConnectionPoolWrapper();
		w.setLogClassBase("r4j.jndi.sql");
		w.setWrapperConnectionPool(new JNDIDataSourceConnectionPool("jpool", "pooldb"));
		Connection c = w.getConnection();
		c.prepareStatement("SELECT 7").executeQuery();
		assertTrue(sw.toString(), sw.toString().contains("DEBUG - SELECT 7"));
		c.close();
		assertTrue(c.isClosed());

		ConnectionPoolTest.capture("r4j.jndi.sql.quiet", Level.INFO);
		LogDataSourceConnectionPoolWrapper q = new LogDataSourceConnectionPoolWrapper();
		q.setWrapperConnectionPool(new JNDIDataSourceConnectionPool("quiet", "pooldb"));
		q.setLogClassBase("r4j.jndi.sql");
		Connection d = q.getConnection();
		assertFalse(d instanceof WrapperConnection);
		d.close();
	}
}
