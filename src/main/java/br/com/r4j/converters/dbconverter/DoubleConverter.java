/*
 * Maps Double values to DOUBLE columns with setDouble and getDouble, writing SQL NULL for null and
 * returning null rather than 0.0 for NULL columns.
 */
package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class DoubleConverter implements Converter {
    
    public void setPreparedStatementValue(Object oValue, int index, 
    PreparedStatement pstmt) throws ConversionException,SQLException {
        
        if (oValue != null ) {
            // The value must be a Double; a Float or an Integer fails this cast.
            pstmt.setDouble(index,((Double) oValue).doubleValue());
        } else {
            pstmt.setNull(index,Types.DOUBLE);
        }
    }

    public Object getResultSetValue(String index, ResultSet rs) throws ConversionException,SQLException {
        // getDouble returns a primitive, so wasNull tells SQL NULL apart from 0.
        Double imp = new Double(rs.getDouble(index));
        if (rs.wasNull()) return null;
        return imp;
    }
    
    public Object getResultSetValue(int index, ResultSet rs) throws ConversionException,SQLException {
        Double imp = new Double(rs.getDouble(index));
        if (rs.wasNull()) return null;
        return imp;
    }
    
    /**
     * Adds 1.0, so 2.5 gives 3.5 and null gives 1.0. At magnitudes of 2^53 and above, the sum can
     * round back to the same value.
     */
    public Object getNextHigher(Object oValue) throws ConversionException {
        
        if(oValue == null) {
            return new Double(1.0);
        }else {
            return new Double( ((Double)oValue).doubleValue() + 1.0 );
        }
    }
    
}
