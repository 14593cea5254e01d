package br.com.r4j.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.logging.Log;

/**
 * Wrapper connection that logs, at debug level, the SQL text of each statement it prepares.
 */
public class LogWrapperConnection extends WrapperConnection {

	private Log logSQL = null;

	public LogWrapperConnection(Connection aConn, Log aLogSQL) {
		super(aConn);
		logSQL = aLogSQL;
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// Logged before preparing, so SQL that then fails to prepare still shows in the log.
		logSQL.debug(sql);
		return super.prepareStatement(sql);
	}
}
