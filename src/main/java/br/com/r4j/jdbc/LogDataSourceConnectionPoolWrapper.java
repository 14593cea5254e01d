/*
 * Decorates another ConnectionPool and forwards every call to it. When its SQL logger has debug
 * enabled, it hands out connections wrapped in LogWrapperConnection. The logger name is the
 * configured base plus "." plus the wrapped pool's name, built by whichever of the two setters
 * runs second.
 */
package br.com.r4j.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogDataSourceConnectionPoolWrapper implements ConnectionPool{
    private static Log log = LogFactory.getLog( LogDataSourceConnectionPoolWrapper.class.getName() );

    private ConnectionPool WrapperConnectionPool = null;
    private String strLogClassBase = null;
    private Log logSQL = null;

    public void setWrapperConnectionPool( ConnectionPool WrapperConnectionPool ){
        this.WrapperConnectionPool = WrapperConnectionPool;
        // Builds the logger only once the base name is known; for example, base "sql" and pool
        // "main" give the logger "sql.main".
        if( strLogClassBase != null ){
            strLogClassBase = strLogClassBase
                    + "." + WrapperConnectionPool.getPoolName();
            logSQL = LogFactory.getLog( strLogClassBase );
        }
    }

    public String getPoolServerType(){
        return WrapperConnectionPool.getPoolServerType();
    }

    public ConnectionPool getWrapperConnectionPool(){
        return WrapperConnectionPool;
    }

    public void setLogClassBase( String strLogClassBase ){
        this.strLogClassBase = strLogClassBase;
        // Mirrors setWrapperConnectionPool, so the two setters work in either order; each call
        // appends the pool name to the value just passed.
        if( WrapperConnectionPool != null ){
            this.strLogClassBase = this.strLogClassBase
                    + "." + WrapperConnectionPool.getPoolName();
            logSQL = LogFactory.getLog( this.strLogClassBase );
        }
    }

    public String getLogClassBase(){
        return strLogClassBase;
    }

    public Connection getConnection() throws SQLException{
        // Needs both setters to have run, since logSQL is created only then. The debug check is
        // made on each call, so a change of log level affects later connections.
        if( logSQL.isDebugEnabled() )
            return new LogWrapperConnection( WrapperConnectionPool.getConnection(), logSQL );
        return WrapperConnectionPool.getConnection();
    }

    public boolean testConnection( Connection conn ){
        return WrapperConnectionPool.testConnection( conn );
    }

    public String getPoolName(){
        return WrapperConnectionPool.getPoolName();
    }

    public void invalidatePool(){
        WrapperConnectionPool.invalidatePool();
    }

    public void removeConnection( Connection conn ) throws SQLException{
        WrapperConnectionPool.removeConnection( conn );
    }

    public void close(){
        WrapperConnectionPool.close();
    }

}
