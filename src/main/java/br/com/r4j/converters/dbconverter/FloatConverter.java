/*
 * Maps Float values to FLOAT columns with setFloat and getFloat, writing SQL NULL for null and
 * returning null rather than 0.0 for NULL columns.
 */
package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class FloatConverter implements Converter {
    
    public void setPreparedStatementValue(Object oValue, int index, 
    PreparedStatement pstmt) throws ConversionException,SQLException {
        
        if (oValue != null ) {
            // The value must be a Float; a Double fails this cast.
            pstmt.setFloat(index, ((Float) oValue).floatValue());
        } else {
            pstmt.setNull(index,Types.FLOAT);
        }
    }

    public Object getResultSetValue(String index, ResultSet rs) throws ConversionException,SQLException {
        // getFloat returns a primitive, so wasNull tells SQL NULL apart from 0.
        Float imp = new Float(rs.getFloat(index));
        if (rs.wasNull()) return null;
        return imp;
    }
    
    public Object getResultSetValue(int index, ResultSet rs) throws ConversionException,SQLException {
        Float imp = new Float(rs.getFloat(index));
        if (rs.wasNull()) return null;
        return imp;
    }
    
    /**
     * Adds 1 in float arithmetic, so 2.5 gives 3.5 and null gives 1.0. From 2^24 (16777216)
     * upward, the sum can round back to the same value.
     */
    public Object getNextHigher(Object oValue) throws ConversionException {
        
        if(oValue == null) {
            return new Float((float)1);
        }else {
            return new Float( ((Float)oValue).floatValue() + (float)1 );
        }
    }
    
}
