package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Writes only Boolean.TRUE as true; any other non-null object is written as false.
 */
public class BooleanConverter implements Converter {
    
    public void setPreparedStatementValue(Object oValue, int index, 
    PreparedStatement pstmt) throws ConversionException,SQLException {
        if (oValue != null ) {
            pstmt.setBoolean(index,Boolean.TRUE.equals(oValue));
        } else {
            pstmt.setNull(index,Types.BIT);
        }
    }

    public Object getResultSetValue(String index, ResultSet rs) throws ConversionException,SQLException {
        // The result is autoboxed; SQL NULL reads as false.
        return rs.getBoolean(index);
    }
    
    public Object getResultSetValue(int index, ResultSet rs) throws ConversionException,SQLException {
        return rs.getBoolean(index);
    }
    
    public Object getNextHigher(Object oValue) throws ConversionException {
        // Booleans have no next value, so the base is returned unchanged.
        return oValue;
    }
}
