/*
 * Handles binary column data. Writes take an InputStream and pass it to setBinaryStream, reads
 * return the ResultSet's binary stream, and a null value maps to SQL NULL BLOB. An IOException
 * while reading the input stream is logged and rethrown as ConversionException.
 */
package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BlobConverter implements Converter {

    /**
     * The class object is resolved by name and cached in blobConverterClass, and the error path
     * below reuses that cached value.
     */
    protected static Log log = LogFactory
            .getLog((BlobConverter.blobConverterClass == null ? (blobConverterClass = loadClass("br.com.r4j.converters.dbconverter.BlobConverter"))
                    : BlobConverter.blobConverterClass));
    static Class blobConverterClass;

    public void setPreparedStatementValue(Object oValue, int index,
            PreparedStatement pstmt) throws ConversionException, SQLException {

        if (oValue != null) {

            try {
                InputStream in = (InputStream) oValue;
                // The length given to the driver is whatever available() reports at this moment.
                // The value must be an InputStream or the cast fails.
                pstmt.setBinaryStream(index, in, in.available());
            } catch (IOException e) {
                log.error("setPreparedStatementValue:error", e);
                throw new ConversionException((blobConverterClass == null ? (blobConverterClass = loadClass("br.com.r4j.converters.dbconverter.BlobConverter"))
                        : blobConverterClass),
                        "br.com.r4j.io_exception.generic.read",
                        "setPreparedStatementValue", e);
            }

        } else {
            pstmt.setNull(index, Types.BLOB);
        }
    }

    public Object getResultSetValue(String index, ResultSet rs)
            throws ConversionException, SQLException {
        // The stream belongs to the ResultSet, so under JDBC rules it must be read before the next
        // column getter or cursor move.
        return rs.getBinaryStream(index);
    }

    public Object getResultSetValue(int index, ResultSet rs)
            throws ConversionException, SQLException {
        return rs.getBinaryStream(index);
    }

    /**
     * Binary data has no next value, so the argument is returned unchanged.
     */
    public Object getNextHigher(Object oValue) throws ConversionException {

        return oValue;
    }

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
