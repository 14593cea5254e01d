/*
 * Creates each Informix connection through the parent pool task, then runs a lock-mode and an
 * isolation statement on it so every new connection starts with those session settings.
 */
package br.com.r4j.jdbc.informix;

import br.com.r4j.jdbc.DriverBasedSQLConnectionPoolTask;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StdInformixConnectionPoolTask extends DriverBasedSQLConnectionPoolTask {

    private static Log log = LogFactory.getLog(StdInformixConnectionPoolTask.class.getName());

    public String lockModeStmt = "SET LOCK MODE TO WAIT 30";

    public String isoLevelStmt = "SET ISOLATION DIRTY READ";

    protected Connection createNewConnection() throws SQLException {
        log.debug("new conn");
        Connection conn = super.createNewConnection();
        Statement statement = null;
        try {
            statement = conn.createStatement();
            // Both run in order on one Statement; if either fails the SQLException propagates and
            // the connection is not returned.
            statement.executeUpdate(lockModeStmt);
            statement.executeUpdate(isoLevelStmt);
        } catch (SQLException e) {
            throw e;
        } finally {
            try {
                // A null statement's NullPointerException is swallowed here too.
                statement.close();
            } catch (Exception e) {
            }
        }
        return conn;
    }

}
