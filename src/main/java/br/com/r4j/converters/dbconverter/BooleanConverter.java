/*
 * Maps Boolean values to BIT columns, writing SQL NULL for null and returning null when the column
 * was NULL.
 */
package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BooleanConverter implements Converter {
    
    public void setPreparedStatementValue(Object oValue, int index, 
    PreparedStatement pstmt) throws ConversionException,SQLException {
        if (oValue != null ) {
            // Only Boolean.TRUE counts as true. Any other non-null object, such as Boolean.FALSE
            // or the string "true", is written as false.
            pstmt.setBoolean(index,Boolean.TRUE.equals(oValue));
        } else {
            pstmt.setNull(index,Types.BIT);
        }
    }

    public Object getResultSetValue(String index, ResultSet rs) throws ConversionException,SQLException {
        // getBoolean returns a primitive, so wasNull tells SQL NULL apart from false.
        Boolean imp = Boolean.valueOf(rs.getBoolean(index));
        if (rs.wasNull()) return null;
        return imp;
    }
    
    public Object getResultSetValue(int index, ResultSet rs) throws ConversionException,SQLException {
        Boolean imp = Boolean.valueOf(rs.getBoolean(index));
        if (rs.wasNull()) return null;
        return imp;
    }
    
    /**
     * Booleans have no next value, so the argument comes back as is, and null stays null.
     */
    public Object getNextHigher(Object oValue) throws ConversionException {
        return oValue;
    }
}
