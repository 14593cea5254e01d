/*
 * Registers a JNDIDataSourceConnectionPool built from two prefixed properties, pool.name and
 * resource.name, in the same global list that ConnectionPoolPropertyHandler fills. Keys are the
 * path prefix with each suffix appended as is, so "ds." gives "ds.pool.name".
 */
package br.com.r4j.jdbc.configuration;

import br.com.r4j.configurator.Configurator;
import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.configurator.PropertyHandler;
import br.com.r4j.jdbc.ConnectionPool;
import br.com.r4j.jdbc.JNDIDataSourceConnectionPool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JNDIDataSourcePropertyHandler implements PropertyHandler {
    private static Log log = LogFactory.getLog(JNDIDataSourcePropertyHandler.class.getName());


    public void handleProperties(String strPath, PropertiesHolder propHolder) {
        log.debug("handleProperties:begin");
        try {
            String strPoolName = propHolder.getStringProperty(strPath
                    + "pool.name");
            log.debug(new StringBuffer("handleProperties:path = ").append(
                    strPath).append("pool.name")
                    .append(", strPoolName = ").append(strPoolName).toString());
            String strResourceName = propHolder.getStringProperty(strPath
                    + "resource.name");
            // Both values are passed exactly as read; nothing here checks them for null.
            ConnectionPool connPool = new JNDIDataSourceConnectionPool(
                    strPoolName, strResourceName);

            // Uses the same shared key and the same create-on-first-use step as the pool handler,
            // so the list holds ConnectionPool objects next to PoolProperties ones.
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
            listPoolProperties.add(connPool);
        } catch (Exception e) {
            // Failures are logged and swallowed. The end message below prints on both paths
            // because it comes after the catch.
            log.warn("unknown exception", e);
            e.printStackTrace();
        }
        System.err
                .println("JNDIDataSourcePropertyHandler::handleProperties(PropertiesHolder propHolder) -> end");
    }
}
