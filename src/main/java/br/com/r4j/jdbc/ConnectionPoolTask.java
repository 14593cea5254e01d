package br.com.r4j.jdbc;

import br.com.r4j.jdbc.configuration.PoolProperties;

import java.sql.Connection;

/**
 * A pool that the manager builds from PoolProperties: properties first, then startPool(). Its
 * connections come back through releaseConnection when callers close them.
 */
public interface ConnectionPoolTask extends ConnectionPool{

    public void setPoolProperties( PoolProperties aProps );
    /**
     * Call only after setPoolProperties, since the pool is built from those properties.
     */
    public void startPool();
    public void releaseConnection( Connection aConn );

}
