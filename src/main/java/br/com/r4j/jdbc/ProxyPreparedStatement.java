/*
 * Wraps a driver PreparedStatement so that prepared statements made through ProxyConnection are
 * proxies of the same kind as plain statements. The driver object is given to ProxyStatement for
 * the inherited Statement methods and also kept here under its PreparedStatement type. Most
 * methods, including execution, parameter binding and metadata, forward straight to that object,
 * and result sets come back unwrapped.
 */
package br.com.r4j.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProxyPreparedStatement extends ProxyStatement implements PreparedStatement {

	private static Log log = LogFactory.getLog(ProxyPreparedStatement.class.getName());
	/**
	 * The same object passed to super, kept under its PreparedStatement type so the binding and
	 * execution methods here can call it directly.
	 */
	private PreparedStatement WrapperPreparedStatement = null;
	
	public ProxyPreparedStatement(PreparedStatement pSts) {
		// Passing the same statement to super means inherited Statement methods and the methods
		// below all act on one driver object.
		super(pSts);
		WrapperPreparedStatement=pSts;
	}

	public ResultSet executeQuery() throws SQLException {
		// Runs the SQL fixed when the statement was prepared, using the parameters bound so far;
		// the ResultSet is the driver's own, not a proxy.
		return WrapperPreparedStatement.executeQuery();
	}

	public int executeUpdate() throws SQLException {
		return WrapperPreparedStatement.executeUpdate();
	}

	/**
	 * Parameter indexes follow JDBC and start at 1: in "select * from t where a = ? and b = ?",
	 * the first ? is index 1 and the second is index 2.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		WrapperPreparedStatement.setNull(parameterIndex, sqlType);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		WrapperPreparedStatement.setBoolean(parameterIndex, x);
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		WrapperPreparedStatement.setByte(parameterIndex, x);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		WrapperPreparedStatement.setShort(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		WrapperPreparedStatement.setInt(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		WrapperPreparedStatement.setLong(parameterIndex, x);
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		WrapperPreparedStatement.setFloat(parameterIndex, x);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		WrapperPreparedStatement.setDouble(parameterIndex, x);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {
		WrapperPreparedStatement.setBigDecimal(parameterIndex, x);
	}

	/**
	 * Values are kept by the driver until clearParameters or a new value for the same index, so a
	 * statement can be run again with only changed parameters set.
	 */
	public void setString(int parameterIndex, String x) throws SQLException {
		WrapperPreparedStatement.setString(parameterIndex, x);
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		WrapperPreparedStatement.setBytes(parameterIndex, x);
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		WrapperPreparedStatement.setDate(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		WrapperPreparedStatement.setTime(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException {
		WrapperPreparedStatement.setTimestamp(parameterIndex, x);
	}

	/**
	 * These stream overloads take an int length, with the whole stream value bound to the
	 * parameter.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		WrapperPreparedStatement.setAsciiStream(parameterIndex, x, length);
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		WrapperPreparedStatement.setUnicodeStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		WrapperPreparedStatement.setBinaryStream(parameterIndex, x, length);
	}

	/**
	 * Drops every value bound so far on the driver statement.
	 */
	public void clearParameters() throws SQLException {
		WrapperPreparedStatement.clearParameters();
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws SQLException {
		// The scale only counts for decimal and numeric target types; for example scale 2 means
		// two digits after the decimal point.
		WrapperPreparedStatement.setObject(parameterIndex, x, targetSqlType, scale);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {
		WrapperPreparedStatement.setObject(parameterIndex, x, targetSqlType);
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		WrapperPreparedStatement.setObject(parameterIndex, x);
	}

	public boolean execute() throws SQLException {
		// Returns true when the first result is a ResultSet and false when it is an update count
		// or there is no result.
		return WrapperPreparedStatement.execute();
	}

	public void addBatch() throws SQLException {
		// Adds the currently bound parameter set to the driver statement's batch.
		WrapperPreparedStatement.addBatch();
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws SQLException {
		WrapperPreparedStatement.setCharacterStream(parameterIndex, reader, length);
	}

	public void setCharacterStream(int parameterIndex, Reader reader)
			throws SQLException {
		WrapperPreparedStatement.setCharacterStream(parameterIndex, reader);
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length)
			throws SQLException {
		// The long length variant of the character stream goes through the same way as the int one
		// above.
		WrapperPreparedStatement.setCharacterStream(parameterIndex, reader, length);
	}

	public void setNClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		WrapperPreparedStatement.setNClob(parameterIndex, reader, length);
	}

	/**
	 * These methods call the parameter index i, with the same 1-based meaning as parameterIndex.
	 */
	public void setRef(int i, Ref x) throws SQLException {
		WrapperPreparedStatement.setRef(i, x);
	}

	public void setBlob(int i, Blob x) throws SQLException {
		WrapperPreparedStatement.setBlob(i, x);
	}

	public void setClob(int i, Clob x) throws SQLException {
		WrapperPreparedStatement.setClob(i, x);
	}

	public void setArray(int i, Array x) throws SQLException {
		WrapperPreparedStatement.setArray(i, x);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// Describes the columns of the statement's result; the driver may return null when it
		// cannot say before execution.
		return WrapperPreparedStatement.getMetaData();
	}

	public void setDate(int parameterIndex, Date x, Calendar cal)
			throws SQLException {
		// The Calendar gives the time zone the driver uses to turn the date into a database value,
		// for example when the database zone differs from the JVM default.
		WrapperPreparedStatement.setDate(parameterIndex, x, cal);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal)
			throws SQLException {
		WrapperPreparedStatement.setTime(parameterIndex, x, cal);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
			throws SQLException {
		WrapperPreparedStatement.setTimestamp(parameterIndex, x, cal);
	}

	public void setNull(int paramIndex, int sqlType, String typeName)
			throws SQLException {
		// The typeName gives the SQL type name for user-defined and REF parameters set to null.
		WrapperPreparedStatement.setNull(paramIndex, sqlType, typeName);
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		WrapperPreparedStatement.setURL(parameterIndex, x);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		// Describes the number, types and properties of the statement's ? markers, as reported by
		// the driver.
		return WrapperPreparedStatement.getParameterMetaData();
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		
	}

	public void setNString(int parameterIndex, String value)
			throws SQLException {
		
	}

	public void setNCharacterStream(int parameterIndex, Reader value,
			long length) throws SQLException {
		
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		
	}

	public void setClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length)
			throws SQLException {
		
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject)
			throws SQLException {
		
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		
	}

	public void setNCharacterStream(int parameterIndex, Reader value)
			throws SQLException {
		
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		
	}

	public void setBlob(int parameterIndex, InputStream inputStream)
			throws SQLException {
		
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		
	}

	public void setAsciiStream(int parameterIndex, InputStream x)
			throws SQLException {
		
	}

	public void setBinaryStream(int parameterIndex, InputStream x)
			throws SQLException {
		
	}		
}
