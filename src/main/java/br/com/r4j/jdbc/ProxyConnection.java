/*
 * Presents a pooled database connection to callers while routing closing back to the pool that
 * owns it. Almost every call is forwarded unchanged to the physical connection held in
 * WrapperConnection, and only the pool reference and that connection make up its state. Statements
 * and prepared statements created here come back wrapped in ProxyStatement and
 * ProxyPreparedStatement, while callable statements and the other objects it creates come back as
 * the driver made them. A caller's close hands the proxy to its ConnectionPoolTask, and
 * reallyClose is the path that actually shuts the physical connection.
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

/**
 * The constructor stores both references without checking them, so a null connection only shows up
 * as a NullPointerException on the first forwarded call, and a null pool only shows up when close
 * is called.
 */
public class ProxyConnection implements Connection {

    /**
     * One logger shared by all proxies, used here only for the debug line in reallyClose.
     */
    private static Log log = LogFactory.getLog(ProxyConnection.class.getName());
    /**
     * The physical driver connection every forwarded call goes to; it is set only in the
     * constructor and never replaced.
     */
    private Connection WrapperConnection = null;
    /**
     * The pool that receives this proxy back when a caller closes it.
     */
    private ConnectionPoolTask pool = null;

    public ProxyConnection(Connection aConn, ConnectionPoolTask aPool) {
        WrapperConnection = aConn;
        pool = aPool;
    }

    /**
     * Code holding the raw connection bypasses the statement wrapping and the close-to-pool
     * redirection below, so closing it directly really ends the physical connection.
     */
    public Connection getWrappedConnection() {
        return WrapperConnection;
    }

    @Override
    public void close() throws SQLException {
        // Passes the proxy itself, not the wrapped connection, so the pool gets back the same
        // object it handed out; a second close calls releaseConnection again, and what that does
        // is decided by the pool.
        pool.releaseConnection(this);
    }

    public ConnectionPoolTask getPool() {
        return pool;
    }

    /**
     * The isClosed check skips the driver close when the connection is already shut, so calling
     * this twice only closes it once.
     */
    public void reallyClose() throws SQLException {
        if (log.isDebugEnabled()) {
            // The hash code tells apart which proxy was closed in the log; the level check skips
            // building the string when debug output is off.
            log.debug("reallyClose:" + this.hashCode());
        }
        if (!WrapperConnection.isClosed()) {
            WrapperConnection.close();
        }
    }

    @Override
    public Statement createStatement() throws SQLException {
        // Wrapping keeps statements made through a pooled connection as proxies, the same as every
        // other createStatement and prepareStatement overload here.
        return (new ProxyStatement(WrapperConnection.createStatement()));
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return (new ProxyPreparedStatement(WrapperConnection.prepareStatement(sql)));
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        // Unlike createStatement and prepareStatement, callable statements are returned as the
        // driver's own objects with no proxy around them.
        return WrapperConnection.prepareCall(sql);
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        return WrapperConnection.nativeSQL(sql);
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        WrapperConnection.setAutoCommit(autoCommit);
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return WrapperConnection.getAutoCommit();
    }

    @Override
    public void commit() throws SQLException {
        WrapperConnection.commit();
    }

    @Override
    public void rollback() throws SQLException {
        WrapperConnection.rollback();
    }

    @Override
    public boolean isClosed() throws SQLException {
        return WrapperConnection.isClosed();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        return WrapperConnection.getMetaData();
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        WrapperConnection.setReadOnly(readOnly);
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return WrapperConnection.isReadOnly();
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        WrapperConnection.setCatalog(catalog);
    }

    @Override
    public String getCatalog() throws SQLException {
        return WrapperConnection.getCatalog();
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        // The level is one of the Connection TRANSACTION_ constants and is passed on without
        // checking; it stays set on the physical connection after the proxy goes back to the pool.
        WrapperConnection.setTransactionIsolation(level);
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return WrapperConnection.getTransactionIsolation();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return WrapperConnection.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        WrapperConnection.clearWarnings();
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return (new ProxyStatement(WrapperConnection.createStatement(resultSetType, resultSetConcurrency)));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        return (new ProxyPreparedStatement(WrapperConnection.prepareStatement(sql, resultSetType, resultSetConcurrency)));
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        return WrapperConnection.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    /**
     * The raw Map type matches the older Connection signature; the map passes through untouched in
     * both directions.
     */
    @Override
    public Map getTypeMap() throws SQLException {
        return WrapperConnection.getTypeMap();
    }

    @Override
    public void setTypeMap(Map map) throws SQLException {
        WrapperConnection.setTypeMap(map);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        WrapperConnection.setHoldability(holdability);
    }

    @Override
    public int getHoldability() throws SQLException {
        return WrapperConnection.getHoldability();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        // Savepoints belong to the physical connection's current transaction, so they work only
        // while auto-commit is off on that connection.
        return WrapperConnection.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        return WrapperConnection.setSavepoint(name);
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        WrapperConnection.rollback(savepoint);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        WrapperConnection.releaseSavepoint(savepoint);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        return (new ProxyStatement(WrapperConnection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability)));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        return (new ProxyPreparedStatement(WrapperConnection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability)));
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        return WrapperConnection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
            throws SQLException {
        return (new ProxyPreparedStatement(WrapperConnection.prepareStatement(sql, autoGeneratedKeys)));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
            throws SQLException {
        return (new ProxyPreparedStatement(WrapperConnection.prepareStatement(sql, columnIndexes)));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames)
            throws SQLException {
        return (new ProxyPreparedStatement(WrapperConnection.prepareStatement(sql, columnNames)));
    }

    @Override
    protected void finalize() {
        try {
            if (!WrapperConnection.isClosed()) {
                WrapperConnection.close();
            }
        } catch (Exception exp) {
        }
    }

	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		return WrapperConnection.createStruct(typeName, attributes);
	}

	public SQLXML createSQLXML() throws SQLException {
		return WrapperConnection.createSQLXML();
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#isValid(int)
	 */
	public boolean isValid(int timeout) throws SQLException {
		return false;
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#setClientInfo(java.lang.String, java.lang.String)
	 */
	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		
	}

	/* (non-Javadoc)
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	/* (non-Javadoc)
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		return WrapperConnection.createArrayOf(typeName, elements);
	}

	public Blob createBlob() throws SQLException {
		return WrapperConnection.createBlob();
	}

	public Clob createClob() throws SQLException {
		return WrapperConnection.createClob();
	}

	public NClob createNClob() throws SQLException {
		return WrapperConnection.createNClob();
	}

	public Properties getClientInfo() throws SQLException {
		return null;
	}

	public String getClientInfo(String name) throws SQLException {
		return null;
	}

	public void setClientInfo(Properties properties)
			throws SQLClientInfoException {
		
	}

	public void setSchema(String schema) throws SQLException {
		// Like the catalog, read-only and isolation settings, the schema is set on the physical
		// connection and stays in effect for whoever gets it from the pool next.
		WrapperConnection.setSchema(schema);
	}

	public String getSchema() throws SQLException {
		return WrapperConnection.getSchema();
	}

	public void abort(Executor executor) throws SQLException {
		// Acts only on the physical connection; unlike close, it does not involve the pool.
		WrapperConnection.abort(executor);
	}

	public void setNetworkTimeout(Executor executor, int milliseconds)
			throws SQLException {
		// The timeout in milliseconds and the executor go to the driver unchanged.
		WrapperConnection.setNetworkTimeout(executor, milliseconds);
	}

	public int getNetworkTimeout() throws SQLException {
		return WrapperConnection.getNetworkTimeout();
	}

}
