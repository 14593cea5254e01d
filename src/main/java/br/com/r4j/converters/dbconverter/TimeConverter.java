/*
 * Maps java.util.Date values to TIME columns, copying milliseconds into a java.sql.Time on write
 * and into a plain java.util.Date on read. NULL maps to null in both directions.
 */
package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TimeConverter implements Converter {
    
    public void setPreparedStatementValue(Object oValue, int index, 
    PreparedStatement pstmt) throws ConversionException,SQLException {
        
        if (oValue != null ) {
            // The value must be a java.util.Date or a subclass, since only getTime is read from
            // it.
            pstmt.setTime(index,new java.sql.Time(((java.util.Date)oValue).getTime()));
        } else {
            pstmt.setNull(index,java.sql.Types.TIME);
        }
    }
    
    
    public Object getResultSetValue(String index, ResultSet rs) throws ConversionException,SQLException {
        java.util.Date d = null;
        java.sql.Time tm = rs.getTime(index);
        if(tm != null) {
            d = new java.util.Date(tm.getTime());
        }
        return d;
    }
    
    public Object getResultSetValue(int index, ResultSet rs) throws ConversionException,SQLException {
        java.util.Date d = null;
        java.sql.Time tm = rs.getTime(index);
        if(tm != null) {
            d = new java.util.Date(tm.getTime());
        }
        return d;
    }
    
    /**
     * Steps by one millisecond: 5000 ms gives 5001 ms, and null gives 1 ms after the epoch.
     */
    public Object getNextHigher(Object oValue) throws ConversionException {
        
        if(oValue == null) {
            return new java.util.Date(1);
        }else {
            return new java.util.Date(((java.util.Date)oValue).getTime() + 1);
        }
    }
 
}
