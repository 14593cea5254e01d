/*
 * Maps java.util.Date values to TIMESTAMP columns, copying milliseconds into a java.sql.Timestamp
 * on write and back into a plain java.util.Date on read. NULL maps to null in both directions.
 */
package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DateTimeConverter implements Converter {
    
    public void setPreparedStatementValue(Object oValue, int index, 
    PreparedStatement pstmt) throws ConversionException,SQLException {
        
        if (oValue != null ) {
            // The value must be a java.util.Date or a subclass, since only getTime is read from
            // it.
            pstmt.setTimestamp(index,new java.sql.Timestamp(((java.util.Date)oValue).getTime()));
        } else {
            pstmt.setNull(index,java.sql.Types.TIMESTAMP);
        }
    }
    
    
    public Object getResultSetValue(String index, ResultSet rs) throws ConversionException,SQLException {
        java.util.Date d = null;
        java.sql.Timestamp ts = rs.getTimestamp(index);
        if(ts != null) {
            d = new java.util.Date(ts.getTime());
        }
        return d;
    }
    
    public Object getResultSetValue(int index, ResultSet rs) throws ConversionException,SQLException {
        java.util.Date d = null;
        java.sql.Timestamp ts = rs.getTimestamp(index);
        if(ts != null) {
            d = new java.util.Date(ts.getTime());
        }
        return d;
    }
    
    /**
     * Steps by one millisecond: a Date at 1000 ms gives 1001 ms, and null gives 1 ms after the
     * epoch. Precision below a millisecond in the column is already lost when the value is read
     * into a Date.
     */
    public Object getNextHigher(Object oValue) throws ConversionException {
        
        if(oValue == null) {
            return new java.util.Date(1);
        }else {
            return new java.util.Date(((java.util.Date)oValue).getTime() + 1);
        }
    }
 
}
