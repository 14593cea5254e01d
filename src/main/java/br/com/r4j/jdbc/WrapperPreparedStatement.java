/*
 * Implements PreparedStatement by forwarding each parameter setter, execution call and metadata
 * call straight to one driver prepared statement. The same statement is given to the
 * ProxyStatement superclass in the constructor. Statement methods not declared here, such as the
 * SQL-string execute variants, getResultSet, executeBatch and close, come from that superclass.
 * Parameter values are not checked, converted or stored here: every index, type code, Calendar and
 * stream goes to the driver untouched, and any SQLException it raises reaches the caller.
 * WrapperConnection builds these objects from every prepareStatement overload.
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

public class WrapperPreparedStatement extends ProxyStatement implements PreparedStatement {

	private static Log log = LogFactory.getLog(WrapperPreparedStatement.class.getName());
	/**
	 * Typed as PreparedStatement so the parameter setters and no-argument execute methods can call
	 * the driver directly. It refers to the same object handed to super.
	 */
	private PreparedStatement WrapperPreparedStatement = null;

	/**
	 * The one driver statement is shared by the superclass and this class; no second statement is
	 * created. A null argument is stored without a check here.
	 */
	public WrapperPreparedStatement(PreparedStatement pSts) {
		super(pSts);
		WrapperPreparedStatement = pSts;
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		// Returns the driver's own ResultSet, not wrapped, even though WrapperConnection wraps the
		// statement that produced it.
		return WrapperPreparedStatement.executeQuery();
	}

	@Override
	public int executeUpdate() throws SQLException {
		// The driver's row count is returned unchanged; under JDBC it is 0 for statements that
		// return nothing.
		return WrapperPreparedStatement.executeUpdate();
	}

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// Parameter indexes are 1-based, as JDBC defines them: in "WHERE a = ? AND b = ?" the
		// second marker is index 2. sqlType is a java.sql.Types code and is not validated here.
		WrapperPreparedStatement.setNull(parameterIndex, sqlType);
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		WrapperPreparedStatement.setBoolean(parameterIndex, x);
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		WrapperPreparedStatement.setByte(parameterIndex, x);
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		WrapperPreparedStatement.setShort(parameterIndex, x);
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		WrapperPreparedStatement.setInt(parameterIndex, x);
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		WrapperPreparedStatement.setLong(parameterIndex, x);
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		WrapperPreparedStatement.setFloat(parameterIndex, x);
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		WrapperPreparedStatement.setDouble(parameterIndex, x);
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		WrapperPreparedStatement.setBigDecimal(parameterIndex, x);
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		WrapperPreparedStatement.setString(parameterIndex, x);
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		WrapperPreparedStatement.setBytes(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		WrapperPreparedStatement.setDate(parameterIndex, x);
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		WrapperPreparedStatement.setTime(parameterIndex, x);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		WrapperPreparedStatement.setTimestamp(parameterIndex, x);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		// The int-length stream overloads pass the length as given. The long-length and no-length
		// versions further down are separate JDBC methods, each forwarded on its own.
		WrapperPreparedStatement.setAsciiStream(parameterIndex, x, length);
	}

	@Override
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		// Forwarded even though JDBC deprecates this method; whether it works is up to the driver.
		WrapperPreparedStatement.setUnicodeStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		WrapperPreparedStatement.setBinaryStream(parameterIndex, x, length);
	}

	@Override
	public void clearParameters() throws SQLException {
		// Clears the values set so far on the driver statement; there is nothing held in this
		// class to reset.
		WrapperPreparedStatement.clearParameters();
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
		// Per JDBC, scale counts digits after the decimal point for DECIMAL and NUMERIC targets
		// and is ignored for other types. Both scale and targetSqlType pass through unchanged.
		WrapperPreparedStatement.setObject(parameterIndex, x, targetSqlType, scale);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		WrapperPreparedStatement.setObject(parameterIndex, x, targetSqlType);
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		// With no target type, the driver maps x from its Java class; how a null x is handled is
		// left to the driver.
		WrapperPreparedStatement.setObject(parameterIndex, x);
	}

	@Override
	public boolean execute() throws SQLException {
		// true means the first result is a ResultSet, and false means an update count or no
		// result. Read the result through getResultSet or getUpdateCount, which are inherited
		// rather than declared here.
		return WrapperPreparedStatement.execute();
	}

	@Override
	public void addBatch() throws SQLException {
		// Queues the current parameter values on the driver statement. The queued sets are run by
		// executeBatch, which comes from the superclass.
		WrapperPreparedStatement.addBatch();
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		WrapperPreparedStatement.setCharacterStream(parameterIndex, reader, length);
	}

	/**
	 * These older setters name the index i, but it is the same 1-based parameter index used
	 * elsewhere.
	 */
	@Override
	public void setRef(int i, Ref x) throws SQLException {
		WrapperPreparedStatement.setRef(i, x);
	}

	@Override
	public void setBlob(int i, Blob x) throws SQLException {
		WrapperPreparedStatement.setBlob(i, x);
	}

	@Override
	public void setClob(int i, Clob x) throws SQLException {
		WrapperPreparedStatement.setClob(i, x);
	}

	@Override
	public void setArray(int i, Array x) throws SQLException {
		WrapperPreparedStatement.setArray(i, x);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// Describes the result columns. JDBC lets the driver return null when it cannot tell
		// before execution, and that null is passed through here.
		return WrapperPreparedStatement.getMetaData();
	}

	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		// The Calendar supplies the time zone the driver uses to build the stored value; it is
		// passed through untouched, as in the Time and Timestamp variants.
		WrapperPreparedStatement.setDate(parameterIndex, x, cal);
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		WrapperPreparedStatement.setTime(parameterIndex, x, cal);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		WrapperPreparedStatement.setTimestamp(parameterIndex, x, cal);
	}

	@Override
	public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
		WrapperPreparedStatement.setNull(paramIndex, sqlType, typeName);
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		WrapperPreparedStatement.setURL(parameterIndex, x);
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		// Comes straight from the driver; its parameter count corresponds to the ? markers in the
		// prepared SQL.
		return WrapperPreparedStatement.getParameterMetaData();
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		WrapperPreparedStatement.setRowId(parameterIndex, x);
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		WrapperPreparedStatement.setNString(parameterIndex, value);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		WrapperPreparedStatement.setNCharacterStream(parameterIndex, value, length);
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		WrapperPreparedStatement.setNClob(parameterIndex, value);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		// Length-bounded LOB setter. The no-length overloads at the end leave it to the driver to
		// read the Reader or stream to its end.
		WrapperPreparedStatement.setClob(parameterIndex, reader, length);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		WrapperPreparedStatement.setBlob(parameterIndex, inputStream, length);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		WrapperPreparedStatement.setNClob(parameterIndex, reader, length);
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		WrapperPreparedStatement.setSQLXML(parameterIndex, xmlObject);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		WrapperPreparedStatement.setAsciiStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		WrapperPreparedStatement.setBinaryStream(parameterIndex, x, length);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		WrapperPreparedStatement.setCharacterStream(parameterIndex, reader, length);
	}

	/**
	 * These no-length overloads let the driver consume the stream until it ends. The stream is
	 * read by the driver, not here, so it should stay open until the statement has used it.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		WrapperPreparedStatement.setAsciiStream(parameterIndex, x);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		WrapperPreparedStatement.setBinaryStream(parameterIndex, x);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		WrapperPreparedStatement.setCharacterStream(parameterIndex, reader);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		WrapperPreparedStatement.setNCharacterStream(parameterIndex, value);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		WrapperPreparedStatement.setClob(parameterIndex, reader);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		WrapperPreparedStatement.setBlob(parameterIndex, inputStream);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		// Like every setter here, nothing is kept locally, so re-setting an index or calling
		// clearParameters is handled wholly by the driver.
		WrapperPreparedStatement.setNClob(parameterIndex, reader);
	}

}
