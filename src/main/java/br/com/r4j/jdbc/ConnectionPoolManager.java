/*
 * Keeps a map from names to pools, built at construction from a configuration list, plus a default
 * pool used when no name is given. The constructor reads the list stored under LIST_POOL_PROPS.
 * Each PoolProperties entry is turned into a started pool task by reflection, and each ready
 * ConnectionPool entry is stored as it is. The first pool added during setup becomes the default.
 * close() asks every pool to close.
 */
package br.com.r4j.jdbc;

import br.com.r4j.configurator.Configurator;
import br.com.r4j.jdbc.configuration.PoolProperties;

import java.sql.Driver;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConnectionPoolManager {
    private static Log log = LogFactory.getLog( ConnectionPoolManager.class.getName() );
    public static final String LIST_POOL_PROPS =
            "br.com.r4j.jdbc.ConnectionPoolManager.list_pool_props";
    private static ConnectionPoolManager singleton = null;

    private HashMap mapPoolTasks = null;
    private ConnectionPool defaultPool = null;

    /**
     * Created lazily on the first call; the public constructor still allows separate instances
     * with their own maps.
     */
    public static ConnectionPoolManager getInstance(){
        if( singleton == null ){
            singleton = new ConnectionPoolManager();
        }
        return singleton;
    }

    public ConnectionPoolManager(){
        if( log.isDebugEnabled() )log.debug( "Initializing Connection Pool ..." );
        initPoolThread();
        if( log.isDebugEnabled() )log.debug( "done!" );
    }

    /**
     * Returns null when the configuration produced no pool.
     */
    public ConnectionPool getConnectionPool() throws SQLException{
        return defaultPool;
    }

    /**
     * Returns null for an unknown name.
     */
    public ConnectionPool getConnectionPool( String strConnectiolPoolName )
                throws SQLException{

        return (ConnectionPool)mapPoolTasks.get( strConnectiolPoolName );
    }

    /**
     * Returns the map's live key view, so it reflects pools added later.
     */
    public Collection getConnectionPoolNames() throws SQLException{
            return mapPoolTasks.keySet();
    }

    public void close() throws SQLException{
        Iterator itKeys = mapPoolTasks.keySet().iterator();
        while( itKeys.hasNext() ){
            String strKey = (String)itKeys.next();
            // An exception from one pool is swallowed so the remaining pools still get closed; the
            // map itself is kept.
            try{
                ConnectionPool connPool = (ConnectionPool)mapPoolTasks.get( strKey );
                connPool.close();
            } catch ( Exception e ) {}
        }
    }

    public void addConnectionPool( PoolProperties poolProps ){

        String strName = poolProps.getPoolName();
        if( log.isDebugEnabled() )
                log.debug( "poolName = " + strName );

        String strPoolClassName = poolProps.getPoolClassName();

        ConnectionPoolTask poolTask = null;

        Object oInstance = null;

        // The class needs a public no-argument constructor. Any failure here is logged and leaves
        // oInstance null, so the method returns without adding a pool.
        try{
            Class clsHandler = Class.forName( strPoolClassName );
            oInstance = clsHandler.newInstance();
        } catch ( Exception e ) {
            if( log.isInfoEnabled() )log.info( "Problemas com a classe " +
                    strPoolClassName, e );
            e.printStackTrace();
        }

        if( oInstance == null ){
            if( log.isInfoEnabled() )
                log.info( "A classe " + 
                        strPoolClassName + 
                        " não foi encontrada ..." );
            return;
        }


        // A ConnectionPoolTask is used directly, a JDBC Driver is wrapped in
        // DriverBasedSQLConnectionPoolTask, and any other class is rejected.
        if( oInstance instanceof ConnectionPoolTask ){
            poolTask = (ConnectionPoolTask)oInstance;
        } else if( oInstance instanceof Driver ){
            poolTask = new DriverBasedSQLConnectionPoolTask( (Driver)oInstance );
        } else {
            if( log.isInfoEnabled() )
                log.info( "A classe " + 
                        strPoolClassName + 
                        " é de nenhuma classe esperada ... ->" + 
                        oInstance.getClass().getName() );

            return;
        }

        // Properties are set before startPool so the task starts with its configuration.
        poolTask.setPoolProperties( poolProps );
        poolTask.startPool();

        // A repeated name replaces the earlier map entry without closing it, while the default
        // stays the first pool added.
        mapPoolTasks.put( strName, poolTask );
        if( defaultPool == null ) defaultPool = poolTask;
    }

    /**
     * Does not start the pool or set the default; initPoolThread sets the default itself for pools
     * added this way.
     */
    public void addConnectionPool( ConnectionPool connPool ){
        log.debug( "ConnectionPoolManager:addConnectionPool:connPool.getPoolName(): " + connPool.getPoolName() );
        mapPoolTasks.put( connPool.getPoolName(), connPool );
    }

    private void initPoolThread(){
        if( log.isDebugEnabled() ) log.debug( "initPoolThread()" );
        List listPoolProperties = (List)Configurator.getPropsHolder()
                .getObjectProperty( LIST_POOL_PROPS );
        if( listPoolProperties == null ){
            if( log.isDebugEnabled() ) log.debug( "listPoolProperties == null" );
            mapPoolTasks = new HashMap( 2, 0.60f );
            return;
        }

        // Capacity is twice the entry count at load factor 0.60. For 3 entries, HashMap rounds 6
        // up to 8 buckets with a resize threshold of 4.8, so filling it causes no rehash.
        mapPoolTasks = new HashMap( listPoolProperties.size() * 2, 0.60f );
        Iterator itProps = listPoolProperties.iterator();

        while( itProps.hasNext() ){
            Object o = itProps.next();
            log.debug( "ConnectionPoolManager:initPoolThread:o: " + o );
            // Entries of any other type are skipped without a log message.
            if( o instanceof PoolProperties ){
                addConnectionPool( (PoolProperties)o );
            } else if( o instanceof ConnectionPool ){
                addConnectionPool( (ConnectionPool)o );
                if( defaultPool == null ) defaultPool = (ConnectionPool)o;
            }
        }
    }

}
