/*
 * Maps java.util.Date values to DATE columns by copying the millisecond value into a java.sql.Date
 * on write and back into a plain java.util.Date on read, so callers never receive the JDBC
 * subclass. SQL NULL maps to null in both directions.
 */
package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DateConverter implements Converter {
    
    public void setPreparedStatementValue(Object oValue, int index, 
    PreparedStatement pstmt) throws ConversionException,SQLException {
        
        if (oValue != null ) {
            pstmt.setDate(index,new java.sql.Date(((java.util.Date)oValue).getTime()));
        } else {
            pstmt.setNull(index,java.sql.Types.DATE);
        }
    }
    
    
    public Object getResultSetValue(int index, ResultSet rs) throws ConversionException,SQLException {
        java.util.Date d = null;
        // A null from getDate marks a NULL column and leaves the result null.
        java.sql.Date dtSql = rs.getDate(index);
        if(dtSql != null) {
            d = new java.util.Date(rs.getDate(index).getTime());
        }
        return d;
    }
    
    public Object getResultSetValue(String index, ResultSet rs) throws ConversionException,SQLException {
        java.util.Date d = null;
        java.sql.Date dtSql = rs.getDate(index);
        if(dtSql != null) {
            d = new java.util.Date(rs.getDate(index).getTime());
        }
        return d;
    }
    
    /**
     * With no base the result is the epoch plus one day, the same as passing a Date at millisecond
     * 0.
     */
    public Object getNextHigher(Object oValue) throws ConversionException {
        // avança um dia (86400000 ms)
        if(oValue == null) {
            return new java.util.Date(86400000L);
        }else {
            return new java.util.Date(((java.util.Date)oValue).getTime() + 86400000L);
        }
    }
 
}
