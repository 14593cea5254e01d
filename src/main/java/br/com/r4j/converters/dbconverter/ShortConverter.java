/*
 * Maps Short values to SMALLINT columns with setShort and getShort, writing SQL NULL for null and
 * returning null rather than 0 for NULL columns.
 */
package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ShortConverter implements Converter {
    
    public void setPreparedStatementValue(Object oValue, int index, 
    PreparedStatement pstmt) throws ConversionException,SQLException {
        
        if (oValue != null ) {
            // The value must be a Short; an Integer fails this cast.
            pstmt.setShort(index, ((Short) oValue).shortValue());
        } else {
            pstmt.setNull(index,Types.SMALLINT);
        }
    }

    public Object getResultSetValue(String index, ResultSet rs) throws ConversionException,SQLException {
        // getShort returns a primitive, so wasNull tells SQL NULL apart from 0.
        Short imp = new Short(rs.getShort(index));
        if (rs.wasNull()) return null;
        return imp;
    }
    
    public Object getResultSetValue(int index, ResultSet rs) throws ConversionException,SQLException {
        Short imp = new Short(rs.getShort(index));
        if (rs.wasNull()) return null;
        return imp;
    }
    
    /**
     * Adds one in int arithmetic and narrows back to short, so 7 gives 8 but 32767 wraps to
     * -32768; null gives 1.
     */
    public Object getNextHigher(Object oValue) throws ConversionException {
        
        if(oValue == null) {
            return new Short( (short)1);
        }else {
            return new Short( (short)(((Short)oValue).shortValue() + 1) );
        }
    }
    
}
