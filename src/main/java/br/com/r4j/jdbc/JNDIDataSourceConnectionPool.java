/*
 * Adapts a container-managed DataSource found through JNDI to ConnectionPool. Each getConnection
 * builds a new InitialContext and looks up the entry under java:comp/env/jdbc/. No connections are
 * held here, so the release, invalidate and close methods have nothing to do.
 */
package br.com.r4j.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JNDIDataSourceConnectionPool implements ConnectionPool{
    private static Log log = LogFactory.getLog( JNDIDataSourceConnectionPool.class.getName() );

    private String strName = null;
    private String strJNDIEntry = null;

    public JNDIDataSourceConnectionPool( String strName, String strJNDIEntry ){
        this.strName = strName;
        this.strJNDIEntry = strJNDIEntry;
    }

    public Connection getConnection() throws SQLException{
        try{
            Context  ctx = new InitialContext();
            // For strJNDIEntry "main" the lookup name is java:comp/env/jdbc/main.
            DataSource ds = (DataSource)ctx.lookup( "java:comp/env/jdbc/"+strJNDIEntry );
            Connection conn = ds.getConnection();
            return conn;
        } catch ( NamingException e ) {
            log.error( "getConnection", e );
            return null;
        }
    }

    public boolean testConnection( Connection conn ){
        boolean bOk = false;
        Statement sts = null;
        ResultSet rs = null;

        bOk = true;

        try{
            if( rs != null ) rs.close();
        } catch ( Exception e ) {
        }

        try{
            if( sts != null ) sts.close();
        } catch ( Exception e ) {
        }

        return bOk;
    }

    public String getPoolName(){
        return this.strName;
    }

    /**
     * Reports the JNDI entry name as the server type.
     */
    public String getPoolServerType(){
        return strJNDIEntry;
    }


    public void removeConnection( Connection conn ) throws SQLException{
        return;
    }

    public void close(){
        return;
    }

    public void invalidatePool(){
        return;
    }

}
