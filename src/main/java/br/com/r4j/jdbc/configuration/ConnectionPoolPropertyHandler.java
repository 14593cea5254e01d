/*
 * Turns one block of prefixed configuration properties into a PoolProperties object and appends it
 * to a list shared through the global Configurator properties holder. Every key is the given path
 * prefix followed by a fixed suffix from PoolProperties. Seven settings go straight to the
 * constructor. The optional ones overwrite the constructor defaults only when the holder returns a
 * value. Any exception is logged and swallowed, so the caller always carries on.
 */
package br.com.r4j.jdbc.configuration;

import br.com.r4j.configurator.Configurator;
import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.configurator.PropertyHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no instance state, so one instance can handle any number of paths.
 */
public class ConnectionPoolPropertyHandler implements PropertyHandler {
    private static Log log = LogFactory.getLog(ConnectionPoolPropertyHandler.class.getName());

    /**
     * strPath is joined to each suffix with nothing between, so "db.main." gives
     * "db.main.pool.name"; the prefix must carry its own trailing separator.
     */
    public void handleProperties(String strPath, PropertiesHolder propHolder) {
        log.debug("handleProperties:begin");
        System.err.println("handleProperties:begin");
        try {
            // Arguments follow the constructor's order: name, pool class, active flag, server URL,
            // database name, user, password. This constructor passes a null SQL logging base, so
            // logging starts off.
            PoolProperties poolProps = new PoolProperties(
                    propHolder.getStringProperty(PoolProperties
                            .getNameKey(strPath)),
                    propHolder.getStringProperty(PoolProperties
                            .getPoolClassKey(strPath)),
                    propHolder.getStringProperty(PoolProperties
                            .getPoolActiveKey(strPath)),
                    propHolder.getStringProperty(PoolProperties
                            .getPoolServerUrlKey(strPath)),
                    propHolder.getStringProperty(PoolProperties
                            .getPoolDatabaseNameKey(strPath)),
                    propHolder.getStringProperty(PoolProperties
                            .getPoolUserKey(strPath)),
                    propHolder.getStringProperty(PoolProperties
                            .getPoolPasswordKey(strPath)));
            log.debug(new StringBuffer("poolProps.getPoolName(): ").append(
                    poolProps.getPoolName()).toString());
            // isActive is true only for "true" in any case, so "TRUE" gives true and "yes" gives
            // false; the bracketed raw value shows what was read.
            log.debug(new StringBuffer("poolProps.isActive(): ")
                    .append(poolProps.isActive()).append("[").append(
                            poolProps.getIsActiveValue()).append("]")
                    .toString());
            System.err
                    .println(new StringBuffer("poolProps.getPoolName(): ")
                            .append(poolProps.getPoolName()).toString());
            System.err.println(new StringBuffer("poolProps.isActive(): ")
                    .append(poolProps.isActive()).append("[").append(
                            poolProps.getIsActiveValue()).append("]")
                    .toString());
             // Each optional string replaces a default only when present, so a missing driver.url,
             // driver.class or test.table stays "" and a missing server.type stays "mysql".
             String strPropValue =
            propHolder.getStringProperty(PoolProperties
                                     .getDriverUrlKey(strPath));
                                      
            if(strPropValue!= null)
            {
                poolProps.setDriverUrl(strPropValue);
            }
            strPropValue =
            propHolder.getStringProperty(PoolProperties
                                     .getPoolServerTypeKey(strPath));
                                      
            if(strPropValue!= null)
             {
                poolProps
                     .setServerType(strPropValue);
             }
            strPropValue =
            propHolder.getStringProperty(PoolProperties
                                     .getPoolTestTableKey(strPath));
                                      
            if(strPropValue!= null)
              {
                 poolProps.setTestTableName(strPropValue);
              }
            strPropValue =
            propHolder.getStringProperty(PoolProperties
                                     .getDriverClassKey(strPath));
              if(strPropValue != null)  
                   {
                      poolProps.setDriverClassName(strPropValue);
                    }
            // testDelay 
            Integer intPropValue = ((Integer)(propHolder
                                    .getIntegerProperty(PoolProperties
                                            .getPoolTestDelayKey(strPath))));
                    // Integers use the same pattern over defaults of 190 test delay, 3 initial, 12
                    // max, 3 increment and 60 shrink. A block giving only connections.maxcapacity
                    // = 20 ends with 3 initial and 20 max, and nothing checks the values against
                    // each other.
                    if(intPropValue != null)
                       {
                       poolProps.setTestDelay(intPropValue.intValue());
                       }   
             // initialCapacity
             intPropValue = ((Integer)(propHolder
                        .getIntegerProperty(PoolProperties
                                .getPoolInitialCapacityKey(strPath))));
             if(intPropValue != null)
             {
                poolProps.setPoolInitialCapacity(intPropValue.intValue());
                }   
           // maxCapacity
             intPropValue = ((Integer)(propHolder
                    .getIntegerProperty(PoolProperties
                            .getPoolMaximumCapacityKey(strPath))));
            if(intPropValue != null)
            {
             poolProps.setPoolMaxCapacity(intPropValue.intValue());
            }   
        //    incrementRate
                   intPropValue =
                   ((Integer)(propHolder
                   .getIntegerProperty(PoolProperties
                           .getPoolGrowingRateKey(strPath))));
                   if(intPropValue != null)
                   {
                     poolProps.setPoolIncrementRate(intPropValue.intValue());
                   }   
            // shrinkDelay
                  intPropValue = ((Integer)(propHolder
                  .getIntegerProperty(PoolProperties
                  .getPoolShrinkingDelayKey(strPath))));     
             // The log.sql value that follows is set without a null check; setLogSQLClassBase
             // derives the logging flag from it, so a missing key leaves SQL logging off.
             if(intPropValue != null)
             {
                  poolProps.setShrinkDelay(intPropValue.intValue());
             }   
            // setLogSQLClassBase    
            poolProps.setLogSQLClassBase( propHolder
                     .getStringProperty(PoolProperties
                             .getLogSQLKey(strPath)));
            
            // The fixed key is shared with JNDIDataSourcePropertyHandler, and the list is created
            // on first use. Each call appends, so handling the same path twice adds two entries.
            List listPoolProperties = (List) Configurator.getPropsHolder()
                    .getObjectProperty(
                            "br.com.r4j.jdbc.ConnectionPoolManager.list_pool_props");
            if (listPoolProperties == null) {
                listPoolProperties = new ArrayList();
                Configurator
                        .getPropsHolder()
                        .setProperty(
                                "br.com.r4j.jdbc.ConnectionPoolManager.list_pool_props",
                                listPoolProperties);
            }
            listPoolProperties.add(poolProps);

            // toString prints the password as "****", or null when none was read.
            log.debug(new StringBuffer(
                    "ConnectionPoolPropertyHandler::handleProperties(PropertiesHolder propHolder) -> ")
                    .append(poolProps).toString());
            System.err.println(new StringBuffer(
                    "ConnectionPoolPropertyHandler::handleProperties(PropertiesHolder propHolder) -> ")
                    .append(poolProps).toString());

        } catch (Exception e) {
            // An exception thrown before the append leaves the shared list unchanged.
            log.warn("unknown exception", e);
            e.printStackTrace();
        }
    }
}
