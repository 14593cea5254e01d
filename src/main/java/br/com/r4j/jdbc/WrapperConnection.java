/*
 * Implements java.sql.Connection by delegating to one wrapped connection supplied at construction,
 * with only two behaviours of its own. Statements and prepared statements made through it come
 * back wrapped in WrapperStatement and WrapperPreparedStatement. Callable statements, metadata,
 * LOBs, arrays and savepoints are returned exactly as the wrapped connection produces them.
 * Closing depends on the wrapped object: if it is a ProxyConnection, this wrapper hands itself to
 * that connection's pool, otherwise the wrapped connection is closed. Auto-commit, isolation,
 * catalog, schema, client info and timeouts all live on the wrapped connection, so changing them
 * here changes them there.
 */
package br.com.r4j.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WrapperConnection implements Connection {

	private static Log log = LogFactory.getLog(WrapperConnection.class.getName());
	/**
	 * The single delegate for every operation. It is assigned once by the constructor and never
	 * reassigned, so no connection state is cached in this class and every getter reads the
	 * current value from this object.
	 */
	private Connection wrapperConnection = null;

	/**
	 * Stores the argument without checking it. A null connection is accepted here, and every later
	 * call then fails with a NullPointerException.
	 */
	public WrapperConnection(Connection aConn) {
		wrapperConnection = aConn;
	}

	/**
	 * Exposes the raw delegate, which bypasses the statement wrapping done by the create and
	 * prepare methods below.
	 */
	public Connection getWrappedConnection() {
		return wrapperConnection;
	}

	@Override
	public Statement createStatement() throws SQLException {
		// The driver statement is created first, so if it throws an SQLException, no wrapper is
		// built and the exception reaches the caller unchanged.
		return new WrapperStatement(wrapperConnection.createStatement());
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// Wrapped in WrapperPreparedStatement, which passes this same driver object on to its
		// ProxyStatement superclass. The other prepareStatement overloads follow the same pattern.
		return new WrapperPreparedStatement(wrapperConnection.prepareStatement(sql));
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		// Unlike the createStatement and prepareStatement overloads, callable statements are not
		// wrapped. The driver's object is handed back as is, and the same holds for the other two
		// prepareCall overloads.
		return wrapperConnection.prepareCall(sql);
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		return wrapperConnection.nativeSQL(sql);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// Nothing is stored here, so getAutoCommit always reads the flag back from the wrapped
		// connection rather than from a copy.
		wrapperConnection.setAutoCommit(autoCommit);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return wrapperConnection.getAutoCommit();
	}

	@Override
	public void commit() throws SQLException {
		// commit and rollback act on whatever transaction the wrapped connection has open. No
		// transaction state is tracked in this class.
		wrapperConnection.commit();
	}

	@Override
	public void rollback() throws SQLException {
		wrapperConnection.rollback();
	}

	@Override
	public boolean isClosed() throws SQLException {
		// In the pooled case, close does not close the wrapped connection itself. The answer here
		// is whatever that ProxyConnection reports.
		return wrapperConnection.isClosed();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		// Metadata is the driver's own object and is not wrapped.
		return wrapperConnection.getMetaData();
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		wrapperConnection.setReadOnly(readOnly);
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return wrapperConnection.isReadOnly();
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		wrapperConnection.setCatalog(catalog);
	}

	@Override
	public String getCatalog() throws SQLException {
		return wrapperConnection.getCatalog();
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		wrapperConnection.setTransactionIsolation(level);
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return wrapperConnection.getTransactionIsolation();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return wrapperConnection.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		wrapperConnection.clearWarnings();
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return new WrapperStatement(wrapperConnection.createStatement(resultSetType, resultSetConcurrency));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return new WrapperPreparedStatement(wrapperConnection.prepareStatement(sql, resultSetType, resultSetConcurrency));
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return wrapperConnection.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	/**
	 * Uses a raw Map, as the signature is written. The map is passed and returned with no copy
	 * made in this class.
	 */
	@Override
	public Map getTypeMap() throws SQLException {
		return wrapperConnection.getTypeMap();
	}

	@Override
	public void setTypeMap(Map map) throws SQLException {
		wrapperConnection.setTypeMap(map);
	}

	/**
	 * releaseConnection receives this wrapper, not the wrapped ProxyConnection, so the pool is
	 * given the same object the caller has been using.
	 */
	@Override
	public void close() throws SQLException {
		if (log.isDebugEnabled()) {
		}
		// Pooled connections go back to their pool instead of being closed
		if (wrapperConnection instanceof ProxyConnection) {
			((ProxyConnection) wrapperConnection).getPool().releaseConnection(this);
		} else {
			// Non-pooled case: the wrapped connection is really closed, and any later call on this
			// wrapper reaches a closed connection.
			wrapperConnection.close();
		}
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		wrapperConnection.setHoldability(holdability);
	}

	@Override
	public int getHoldability() throws SQLException {
		return wrapperConnection.getHoldability();
	}

	/**
	 * Savepoints come from the wrapped connection. Pass them back through rollback(Savepoint) or
	 * releaseSavepoint on this same wrapper, which forwards them unchanged.
	 */
	@Override
	public Savepoint setSavepoint() throws SQLException {
		return wrapperConnection.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		return wrapperConnection.setSavepoint(name);
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		wrapperConnection.rollback(savepoint);
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		wrapperConnection.releaseSavepoint(savepoint);
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return new WrapperStatement(
				wrapperConnection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		return new WrapperPreparedStatement(
				wrapperConnection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return wrapperConnection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return new WrapperPreparedStatement(wrapperConnection.prepareStatement(sql, autoGeneratedKeys));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return new WrapperPreparedStatement(wrapperConnection.prepareStatement(sql, columnIndexes));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return new WrapperPreparedStatement(wrapperConnection.prepareStatement(sql, columnNames));
	}

	@Override
	public Clob createClob() throws SQLException {
		return wrapperConnection.createClob();
	}

	@Override
	public Blob createBlob() throws SQLException {
		return wrapperConnection.createBlob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return wrapperConnection.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return wrapperConnection.createSQLXML();
	}

	/**
	 * The timeout is in seconds, as JDBC defines it, with 0 meaning no limit. It is forwarded
	 * unchanged.
	 */
	@Override
	public boolean isValid(int timeout) throws SQLException {
		return wrapperConnection.isValid(timeout);
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		wrapperConnection.setClientInfo(name, value);
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		wrapperConnection.setClientInfo(properties);
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		return wrapperConnection.getClientInfo(name);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return wrapperConnection.getClientInfo();
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return wrapperConnection.createArrayOf(typeName, elements);
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return wrapperConnection.createStruct(typeName, attributes);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Only the wrapped connection is asked, so the answer reflects what that connection wraps,
		// not this layer. getWrappedConnection is the way to reach the delegate from here.
		return wrapperConnection.isWrapperFor(iface);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return wrapperConnection.unwrap(iface);
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		wrapperConnection.abort(executor);
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		wrapperConnection.setSchema(schema);
	}

	@Override
	public String getSchema() throws SQLException {
		return wrapperConnection.getSchema();
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return wrapperConnection.getNetworkTimeout();
	}

	/**
	 * The executor and the millisecond value both go to the wrapped connection, which owns the
	 * timeout.
	 */
	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		wrapperConnection.setNetworkTimeout(executor, milliseconds);
	}
}
