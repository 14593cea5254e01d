/*
 * Maps Byte values to numeric columns via setByte and getByte, using SMALLINT as the type for SQL
 * NULL and returning null rather than 0 for NULL columns.
 */
package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ByteConverter implements Converter {
    
    public void setPreparedStatementValue(Object oValue, int index, 
    PreparedStatement pstmt) throws ConversionException,SQLException {
        
        if (oValue != null ) {
            // The value must be a Byte; an Integer or other Number fails this cast with
            // ClassCastException.
            Byte bNumber = (Byte) oValue;
            pstmt.setByte(index, bNumber.byteValue());
        } else {
            pstmt.setNull(index,Types.SMALLINT);
        }
    }

    public Object getResultSetValue(String index, ResultSet rs) throws ConversionException,SQLException {
        // getByte returns a primitive, so wasNull tells SQL NULL apart from 0.
        Byte imp = new Byte(rs.getByte(index));
        if (rs.wasNull()) return null;
        return imp;
    }
    
    public Object getResultSetValue(int index, ResultSet rs) throws ConversionException,SQLException {
        Byte imp = new Byte(rs.getByte(index));
        if (rs.wasNull()) return null;
        return imp;
    }
    
    /**
     * Adds one in int arithmetic and narrows back to byte, so 5 gives 6 but 127 wraps to -128;
     * null gives 1. Input that is not a Byte fails the cast.
     */
    public Object getNextHigher(Object oValue) throws ConversionException {
        
        if(oValue == null) {
            return new Byte( (byte)1);
        }else {
            return new Byte( (byte)(((Byte)oValue).byteValue() + 1) );
        }
    }
    
}
