/*
 * Maps Integer values to INTEGER columns with setInt and getInt, writing SQL NULL for null and
 * returning null rather than 0 for NULL columns. Each write is logged at debug level before the
 * parameter is set.
 */
package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Conversor XXXX <-> Integer para base de dados.
 *
 */
public class IntegerConverter implements Converter {

    /**
     * The class is resolved by name once and cached in integerConverterClass. The logger is keyed
     * by the class's name string rather than by the Class itself.
     */
    private static Log log = LogFactory
            .getLog((IntegerConverter.integerConverterClass == null ? (integerConverterClass = loadClass("br.com.r4j.converters.dbconverter.IntegerConverter"))
                    : IntegerConverter.integerConverterClass).getName());
    static Class integerConverterClass;

    public void setPreparedStatementValue(Object oValue, int index,
            PreparedStatement pstmt) throws ConversionException, SQLException {

        log.debug("setPreparedStatementValue:oValue = " + oValue);

        if (oValue != null) {
            // The value must be an Integer; a Long or a Short fails this cast.
            pstmt.setInt(index, ((Integer) oValue).intValue());
        } else {
            pstmt.setNull(index, Types.INTEGER);
        }
    }

    public Object getResultSetValue(String index, ResultSet rs)
            throws ConversionException, SQLException {
        // getInt returns a primitive, so wasNull tells SQL NULL apart from 0.
        Integer imp = new Integer(rs.getInt(index));
        if (rs.wasNull()) return null;
        return imp;
    }

    public Object getResultSetValue(int index, ResultSet rs)
            throws ConversionException, SQLException {
        Integer imp = new Integer(rs.getInt(index));
        if (rs.wasNull()) return null;
        return imp;
    }

    /**
     * Adds one, so 2 gives 3 and null gives 1; Integer.MAX_VALUE overflows to Integer.MIN_VALUE.
     */
    public Object getNextHigher(Object oValue) throws ConversionException {

        if (oValue == null) {
            return new Integer(1);
        } else {
            return new Integer(((Integer) oValue).intValue() + 1);
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so the static initialiser above does not
     * have to handle a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
