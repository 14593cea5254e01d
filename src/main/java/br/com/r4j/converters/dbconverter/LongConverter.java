/*
 * Maps Long values to integer columns with setLong and getLong, returning null rather than 0 for
 * NULL columns and writing SQL NULL with the INTEGER type code.
 */
package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class LongConverter implements Converter {
    
    public void setPreparedStatementValue(Object oValue, int index, 
    PreparedStatement pstmt) throws ConversionException,SQLException {
        
        if (oValue != null ) {
            // The value must be a Long; an Integer fails this cast.
            pstmt.setLong(index, ((Long) oValue).longValue());
        } else {
            pstmt.setNull(index,Types.INTEGER);
        }
    }

    public Object getResultSetValue(String index, ResultSet rs) throws ConversionException,SQLException {
        // getLong returns a primitive, so wasNull tells SQL NULL apart from 0.
        Long imp = new Long(rs.getLong(index));
        if (rs.wasNull()) return null;
        return imp;
    }
    
    public Object getResultSetValue(int index, ResultSet rs) throws ConversionException,SQLException {
        Long imp = new Long(rs.getLong(index));
        if (rs.wasNull()) return null;
        return imp;
    }
    
    /**
     * Adds one, so 41 gives 42 and null gives 1; Long.MAX_VALUE wraps to Long.MIN_VALUE.
     */
    public Object getNextHigher(Object oValue) throws ConversionException {
        
        if(oValue == null) {
            return new Long(1);
        }else {
            return new Long( ((Long)oValue).longValue() + 1 );
        }
    }
    
}
