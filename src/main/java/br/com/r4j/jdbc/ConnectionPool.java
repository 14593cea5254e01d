/*
 * Contract for a named source of JDBC connections that can test and release them, invalidate
 * itself and close.
 */
package br.com.r4j.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionPool{

    public void removeConnection( Connection conn ) throws SQLException;

    public Connection getConnection() throws SQLException;
    public boolean testConnection( Connection conn );

    public String getPoolName();
    public String getPoolServerType();

    public void close();
    public void invalidatePool();

}
