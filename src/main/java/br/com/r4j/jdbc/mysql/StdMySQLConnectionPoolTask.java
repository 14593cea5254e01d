/*
 * Registers a MySQL JDBC driver when the pool task is built, trying the first class name and
 * falling back to the second only if the first throws.
 */
package br.com.r4j.jdbc.mysql;

import br.com.r4j.jdbc.DriverBasedSQLConnectionPoolTask;

import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StdMySQLConnectionPoolTask extends DriverBasedSQLConnectionPoolTask {

    private static Log log = LogFactory.getLog(StdMySQLConnectionPoolTask.class.getName());

    public static final String MYSQL = "com.mysql.jdbc.Driver";

    public static final String MYSQL_MM = "org.gjt.mm.mysql.Driver";

    public StdMySQLConnectionPoolTask() throws SQLException {
        try {
            Class.forName(MYSQL);
            loadDriver(MYSQL);
        } catch (Exception e) {
            // If the second class also fails, only an error is logged and construction still
            // succeeds.
            log.warn("Não foi possível carregar o driver " + MYSQL + " no momento.", e);
            try {
                Class.forName(MYSQL_MM);
                loadDriver(MYSQL_MM);
            } catch (Exception ee) {
                log.error("Não foi possível carregar o driver " + MYSQL_MM + " no momento.", ee);
            }
        }
    }

}
