/*
 * Runs SQL text through JDBC. breakQueries turns a multi-line script into single statements,
 * dropping whole-line "--" comments and rejoining CREATE/REPLACE procedure, function, view or
 * trigger bodies. The processQueries overloads run each statement on one caller-supplied Statement
 * and collect the outcomes in a ProcessorResult. The query* helpers run one statement and reduce
 * its first column to an int, a String or a list. The Connection overloads open and close their
 * own Statement, while the Statement overloads leave it open for the caller. SQL errors in these
 * helpers are logged at debug level and turn into a default return value instead of being thrown.
 */
package br.com.r4j.commons.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Instances hold no fields of their own, so the one returned by getInstance can be shared by every
 * caller.
 */
public class SQLProcessor {

	private static Log log = LogFactory.getLog(SQLProcessor.class);

	/**
	 * listQueries holds the statements to run. processQueries appends one entry to listResults for
	 * each non-blank query, in the order the queries run.
	 */
	public static class ProcessorResult {
		public ArrayList listQueries = new ArrayList();
		public ArrayList listResults = new ArrayList();
	}

	private static SQLProcessor singleton = null;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static SQLProcessor getInstance() {
		if (singleton == null) {
			singleton = new SQLProcessor();
		}
		return singleton;
	}

	public ArrayList breakQueries(String strQueries) {

		if (log.isDebugEnabled()) {
			log.debug("processQueries:strQueries = " + strQueries);
		}

		// StringTokenizer skips empty tokens, so blank lines disappear here. A trailing "\r" from
		// CRLF input is removed by the trim below.
		StringTokenizer strTok = new StringTokenizer(strQueries, "\n");
		StringBuffer sbQueries = new StringBuffer("");
		String strQuery;
		while (strTok.hasMoreTokens()) {
			strQuery = (String) strTok.nextToken();
			strQuery = strQuery.trim();

			// exclui sql comentado no formato '--'
			if (!strQuery.startsWith("--") && strQuery.length() > 0) {
				// Trace: "select a -- note\nfrom t;\n-- skip\ninsert into t values(1);" becomes
				// "select a -- note\nfrom t; insert into t values(1); ". The split below then
				// gives "select a -- note\nfrom t" and "insert into t values(1)".
				sbQueries.append(strQuery + (strQuery.indexOf("--") != -1 ? "\n" : " "));
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("processQueries:strQueries = " + strQueries);
		}

		ArrayList listQueries;

		listQueries = new ArrayList();

		// Lines were joined with single spaces (a newline after a line holding "--", so such a
		// comment ends there), so statement boundaries come only from ';'. A ';'
		// inside a string literal also splits there, and empty pieces from ";;" are skipped.
		strTok = new StringTokenizer(sbQueries.toString(), ";");
		while (strTok.hasMoreTokens()) {
			strQuery = (String) strTok.nextToken().trim();
			if (strQuery.length() > 0) {
				listQueries.add(strQuery);
			}
		}

		// Consolidação SQL referente a procedure/function
		ArrayList resultsQueriesTreated = new ArrayList();
		// Bodies of CREATE/REPLACE procedure, function, view or trigger blocks contain their own
		// ';' and were split apart above; this loop glues the following pieces back onto the
		// header until a piece starting "end procedure", "end function", "end view" or "end
		// trigger" is reached. With no such terminator, every remaining statement is absorbed.
		for (Iterator itQueries = listQueries.iterator(); itQueries.hasNext();) {
			strQuery = (String) itQueries.next();
			strQuery = strQuery.trim();
			String strQueryLower = strQuery.toLowerCase();
			// (?s) lets ".*" cross the newline kept after a "--" line. An optional leading "{" and
			// "or replace" are accepted. So "create or replace procedure p as begin x := 1"
			// matches, while "create table t" does not.
			if (strQueryLower.matches("(?s)\\{?(create|replace)\\s+(or\\s+replace\\s+)?(procedure|function|view|trigger)\\b.*")) {
				StringBuffer strQueryConsolidated = new StringBuffer();
				strQueryConsolidated.append(strQuery);
				strQueryConsolidated.append('\n');
				while (itQueries.hasNext()) {
					strQuery = (String) itQueries.next();
					strQuery = strQuery.trim();

					// verifica se é fim de uma PROCEDURE/FUNCTION/VIEW/TRIGGER
					strQueryLower = strQuery.toLowerCase();
					strQueryConsolidated.append(strQuery);
					// Puts back the ';' that the split removed after this piece. The terminator
					// piece keeps its ';' and gets no trailing newline.
					strQueryConsolidated.append(';');
					if (strQueryLower.startsWith("end procedure") || strQueryLower.startsWith("end function")
							|| strQueryLower.startsWith("end view") || strQueryLower.startsWith("end trigger")) {
						break;
					} else {
						strQueryConsolidated.append('\n');
					}
				}
				resultsQueriesTreated.add(strQueryConsolidated.toString());
			} else {
				resultsQueriesTreated.add(strQuery);
			}
		}

		return resultsQueriesTreated;
	}

	public ProcessorResult processQueries(Statement stmt, String strQueries) throws SQLException {
		ProcessorResult resultsQueriesTreated = new ProcessorResult();
		// Statements come from breakQueries, so none of them is blank and procedure bodies arrive
		// already rejoined.
		resultsQueriesTreated.listQueries = breakQueries(strQueries);
		return processQueries(stmt, resultsQueriesTreated);
	}

	public ProcessorResult processQueries(Statement stmt, List listQueries) throws SQLException {
		ProcessorResult results = new ProcessorResult();
		// Only the entries are copied into a new list, so the caller's list itself is never
		// changed by execution.
		results.listQueries.addAll(listQueries);
		return processQueries(stmt, results);
	}

	public ProcessorResult processQueries(Statement stmt, ProcessorResult results) throws SQLException {
		// for each query in the script execute the query
		int itCount = 0;
		for (Iterator itQueries = results.listQueries.iterator(); itQueries.hasNext();) {
			String strQuery = (String) itQueries.next();
			if (log.isDebugEnabled()) {
				log.debug("\tstrQuery: " + strQuery);
			}
			strQuery = strQuery.trim();
			// A blank entry adds nothing to listResults, so positions in listResults can then fall
			// behind positions in listQueries.
			if (strQuery.equals("")) {
				continue;
			}

			try {
				// caso query
				if (strQuery.toLowerCase().startsWith("select") || strQuery.toLowerCase().startsWith("call ")
						|| strQuery.toLowerCase().startsWith("{call ")) {
					// All queries share one Statement, and JDBC closes a Statement's current
					// ResultSet when it runs again. Read each stored ResultSet before the next
					// query runs; otherwise only the last one stays usable.
					results.listResults.add(stmt.executeQuery(strQuery));
				} else {
					stmt.execute(strQuery);
					// JDBC returns -1 here when the statement produced a ResultSet or no update
					// count at all.
					Integer intUpdateCount = new Integer(stmt.getUpdateCount());
					results.listResults.add(intUpdateCount);
				}
			} catch (SQLException e) {
				// The exception is stored as a value in place of a result, and the loop goes on
				// with the next statement.
				results.listResults.add(e);
			}

			itCount++;
		}

		return results;
	}

	/**
	 *execute a query using JDBC
	 */
	public Object processQuery(Statement stmt, String strQuery) throws SQLException {
		// Returns a ResultSet, an Integer update count, or the caught SQLException. Callers tell
		// these apart with instanceof.
		try {
			if (strQuery.toLowerCase().startsWith("select") || strQuery.toLowerCase().startsWith("call ")
					|| strQuery.toLowerCase().startsWith("{call ")) {
				return stmt.executeQuery(strQuery);
			} else {
				stmt.execute(strQuery);
				return new Integer(stmt.getUpdateCount());
			}
		} catch (SQLException e) {
			return e;
		}
	}

	/**
	 * Opens its own Statement and closes it in finally, except when a ResultSet is returned: that
	 * Statement stays open for it, and the caller closes it with rs.getStatement().close().
	 */
	public Object processQuery(Connection conn, String strQuery) throws SQLException {
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			if (strQuery.toLowerCase().startsWith("select") || strQuery.toLowerCase().startsWith("call ")
					|| strQuery.toLowerCase().startsWith("{call ")) {
				ResultSet rs = stmt.executeQuery(strQuery);
				// Clearing the reference keeps finally from closing the Statement, because closing
				// it would also close the returned ResultSet. The close on null in finally throws,
				// and its catch swallows that exception.
				stmt = null;
				return rs;
			} else {
				stmt.execute(strQuery);
				return new Integer(stmt.getUpdateCount());
			}
		} catch (SQLException e) {
			SQLException e1 = null;
			// The SQLException is handed back as the return value, just as in the Statement
			// overload.
			return (e1 = e);
		} finally {
			try {
				stmt.close();
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * Runs any statement. For DML it returns the update count, for example 3 for an update
	 * touching three rows. For a query it returns the first column of the first row, for example 5
	 * from "select count(*)" over five rows. It returns -1 when a query yields no row or a
	 * SQLException occurs.
	 */
	public int executa_rc(Connection conn, String sqlString) {
		ResultSet rs = null;
		Statement stmt = null;
		int retorno = -1;

		try {
			stmt = conn.createStatement();
			stmt.execute(sqlString);
			int count = stmt.getUpdateCount();

			if (count == -1) {
				rs = stmt.getResultSet();

				if (rs != null) {
					if (rs.next()) {
						retorno = rs.getInt(1);
					}
				}

			} else {
				retorno = count;
			}
		} catch (SQLException e) {
			log.debug("Erro executando query: " + sqlString);
			log.debug("SQL error: " + e.getErrorCode(), e);
		} finally {
			try {
				// rs stays null on the update-count path and stmt stays null if createStatement
				// failed. The empty catches absorb the resulting exceptions.
				rs.close();
			} catch (Exception ee) {
			}
			try {
				stmt.close();
			} catch (Exception ee) {
			}
		}

		return retorno;
	}

	/**
	 * Returns false only when "select count(*)" on the name throws SQLException. The count that is
	 * read has no effect on the result, so an empty table still gives true.
	 */
	public boolean checkTable(Connection conn, String table) {
		ResultSet rs = null;
		Statement stmt = null;
		int retorno = -1;

		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery("select count(*) from " + table);
			if (rs.next()) {
				if (rs.getString(1) != null)
					retorno = rs.getInt(1);
			}
		} catch (SQLException e) {
			return false;
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				stmt.close();
			} catch (Exception ee) {
			}
		}

		return true;
	}

	/**
	 * Returns -1 when there is no row, when the query fails, or when the value is SQL NULL.
	 */
	public int queryInt(Connection conn, String sqlString) {
		ResultSet rs = null;
		Statement stmt = null;
		int retorno = -1;

		try {
			stmt = conn.createStatement();

			rs = stmt.executeQuery(sqlString);
			if (rs.next()) {
				// The check goes through getString because getInt returns 0 for SQL NULL, which
				// could not be told apart from a real zero.
				if (rs.getString(1) != null)
					retorno = rs.getInt(1);
			}

		} catch (SQLException e) {
			log.debug("Erro executando query: " + sqlString);
			log.debug("SQL error: " + e.getErrorCode(), e);
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				stmt.close();
			} catch (Exception ee) {
			}
		}

		return retorno;
	}

	/**
	 * NULL values are skipped, so the list can be shorter than the row count. After an error it
	 * holds whatever was read before the failure, which may be nothing.
	 */
	public List queryInts(Connection conn, String sqlString) {
		ResultSet rs = null;
		Statement stmt = null;

		List listVals = new ArrayList();

		int retorno = -1;

		try {
			stmt = conn.createStatement();

			rs = stmt.executeQuery(sqlString);
			while (rs.next()) {
				if (rs.getString(1) != null) {
					listVals.add(new Integer(rs.getInt(1)));
				}
			}

		} catch (SQLException e) {
			log.debug("Erro executando query: " + sqlString);
			log.debug("SQL error: " + e.getErrorCode(), e);
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				stmt.close();
			} catch (Exception ee) {
			}
		}

		return listVals;
	}

	/**
	 * Returns "" when there is no row, the value is NULL or the query fails. Any result is
	 * trimmed, so leading and trailing spaces of the value are lost.
	 */
	public String queryString(Connection conn, String sqlString) {
		ResultSet rs = null;
		Statement stmt = null;
		String retorno = "";

		try {
			stmt = conn.createStatement();
			stmt.execute(sqlString);
			rs = stmt.getResultSet();

			if (rs.next()) {
				if (rs.getString(1) != null)
					retorno = rs.getString(1);
			}

		} catch (SQLException e) {
			log.debug("Erro executando query: " + sqlString);
			log.debug("SQL error: " + e.getErrorCode(), e);

		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				stmt.close();
			} catch (Exception ee) {
			}
		}

		return retorno.trim();
	}

	/**
	 * Same reading rules as queryInts: NULL values are skipped, and a failure leaves the list with
	 * the values read so far.
	 */
	public List queryStrings(Connection conn, String sqlString) {
		ResultSet rs = null;
		Statement stmt = null;
		List listVals = new ArrayList();
		String retorno = "";

		try {
			stmt = conn.createStatement();
			stmt.execute(sqlString);
			rs = stmt.getResultSet();

			while (rs.next()) {
				if (rs.getString(1) != null)
					listVals.add(rs.getString(1));
			}
		} catch (SQLException e) {
			log.debug("Erro executando query: " + sqlString);
			log.debug("SQL error: " + e.getErrorCode(), e);
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				stmt.close();
			} catch (Exception ee) {
			}
		}

		return listVals;
	}

	/**
	 * Joins the non-null values of the first column with single spaces: rows "a", "b", NULL, "c"
	 * give "a b c". A statement with no ResultSet gives "".
	 */
	public String queryStringList(Connection conn, String sqlString) {
		ResultSet rs = null;
		Statement stmt = null;
		String retorno = "";

		try {
			stmt = conn.createStatement();
			stmt.execute(sqlString);
			rs = stmt.getResultSet();

			if (rs != null)
				while (rs.next()) {
					if (rs.getString(1) != null)
						retorno = retorno + rs.getString(1) + " ";
				}
		} catch (SQLException e) {
			log.debug("Erro executando query: " + sqlString);
			log.debug("SQL error: " + e.getErrorCode(), e);
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				stmt.close();
			} catch (Exception ee) {
			}
		}

		return retorno.trim();
	}

	/**
	 * Renders every column. Rows (1,"x") and (2,NULL) with sep_col "," and sep_row ";" give
	 * "1,x;2,". A NULL cell still gets its separator, so each row keeps the same column count, and
	 * no separator trails the last cell or row.
	 */
	public String queryAsString(Connection conn, String sql, String sep_col, String sep_row) {
		ResultSet rs = null;
		Statement stmt = null;
		StringBuffer retorno = new StringBuffer();

		try {
			stmt = conn.createStatement();
			stmt.execute(sql);
			rs = stmt.getResultSet();

			if (rs != null) {
				ResultSetMetaData rsMetadata = rs.getMetaData();
				int columnLength = rsMetadata.getColumnCount();

				boolean bFirst = true;
				while (rs.next()) {
					if (!bFirst) {
						retorno.append(sep_row);
					}

					for (int i = 0; i < columnLength; i++) {
						String val = rs.getString(i + 1);
						if (val != null)
							retorno.append(val);
						if (i < (columnLength - 1))
							retorno.append(sep_col);
					}

					bFirst = false;
				}
			}
		} catch (SQLException e) {
			log.debug("Erro executando query: " + sql);
			log.debug("SQL error: " + e.getErrorCode(), e);
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				stmt.close();
			} catch (Exception ee) {
			}
		}

		return retorno.toString();
	}

	/**
	 * Same rules as the Connection overload, but only the ResultSet is closed here, so the caller
	 * keeps ownership of stmt.
	 */
	public int queryInt(Statement stmt, String sqlString) {
		ResultSet rs = null;
		int retorno = -1;

		try {
			rs = stmt.executeQuery(sqlString);
			if (rs.next()) {
				if (rs.getString(1) != null)
					retorno = rs.getInt(1);
			}

		} catch (SQLException e) {
			log.debug("Erro executando query: " + sqlString);
			log.debug("SQL error: " + e.getErrorCode(), e);
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
		}

		return retorno;
	}

	/**
	 * Same as the Connection overload; stmt is left open.
	 */
	public List queryInts(Statement stmt, String sqlString) {
		ResultSet rs = null;
		List listVals = new ArrayList();
		int retorno = -1;
		try {
			rs = stmt.executeQuery(sqlString);
			while (rs.next()) {
				if (rs.getString(1) != null) {
					listVals.add(new Integer(rs.getInt(1)));
				}
			}
		} catch (SQLException e) {
			log.debug("Erro executando query: " + sqlString);
			log.debug("SQL error: " + e.getErrorCode(), e);
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
		}

		return listVals;
	}

	/**
	 * Same as the Connection overload; stmt is left open and the result is trimmed.
	 */
	public String queryString(Statement stmt, String sqlString) {
		ResultSet rs = null;
		String retorno = "";

		try {
			stmt.execute(sqlString);
			rs = stmt.getResultSet();

			if (rs.next()) {
				if (rs.getString(1) != null)
					retorno = rs.getString(1);
			}

		} catch (SQLException e) {
			log.debug("Erro executando query: " + sqlString);
			log.debug("SQL error: " + e.getErrorCode(), e);
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
		}

		return retorno.trim();
	}

	/**
	 * Same as the Connection overload; stmt is left open.
	 */
	public List queryStrings(Statement stmt, String sqlString) {
		ResultSet rs = null;
		String retorno = "";
		List listVals = new ArrayList();

		try {
			stmt.execute(sqlString);
			rs = stmt.getResultSet();

			while (rs.next()) {
				if (rs.getString(1) != null)
					listVals.add(rs.getString(1));
			}
		} catch (SQLException e) {
			log.debug("Erro executando query: " + sqlString);
			log.debug("SQL error: " + e.getErrorCode(), e);
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
		}

		return listVals;
	}

	/**
	 * Same as the Connection overload; stmt is left open.
	 */
	public String queryStringList(Statement stmt, String sqlString) {
		ResultSet rs = null;
		String retorno = "";

		try {
			stmt.execute(sqlString);
			rs = stmt.getResultSet();

			if (rs != null) {
				while (rs.next()) {
					if (rs.getString(1) != null)
						retorno = retorno + rs.getString(1) + " ";
				}
			}
		} catch (SQLException e) {
			log.debug("Erro executando query: " + sqlString);
			log.debug("SQL error: " + e.getErrorCode(), e);
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
		}

		return retorno.trim();
	}

	/**
	 * Returns the open ResultSet, or null when the statement produced an update count. A
	 * SQLException propagates to the caller, and the caller must close the ResultSet, which stmt
	 * also closes when it runs again.
	 */
	public ResultSet queryRS(Statement stmt, String sqlString) throws SQLException {
		ResultSet rs = null;
		try {
			stmt.execute(sqlString);
			rs = stmt.getResultSet();
		} catch (RuntimeException e) {
			log.debug("Erro executando query: " + sqlString);
			try {
				rs.close();
			} catch (Exception ee) {
			}
		}

		return rs;
	}

	/**
	 * The test is a case-insensitive substring match, so any word
	 * containing "drop" or "create" is rejected even inside a column name or literal.
	 */
	public boolean checkForSelectQuery(String strSelect) {
		// A null argument returns false. A match on any part of a word fails the check: "select *
		// from updates" is rejected because it contains "update". "call" only counts when followed
		// by a space.
		String strCheck = strSelect != null ? strSelect.toLowerCase() : null;
		if (strCheck != null && strCheck.indexOf("update") == -1 && strCheck.indexOf("insert") == -1
				&& strCheck.indexOf("delete") == -1 && strCheck.indexOf("drop") == -1 && strCheck.indexOf("call ") == -1
				&& strCheck.indexOf("create") == -1) {
			return true;
		}
		return false;
	}

}
