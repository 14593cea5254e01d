/*
 * Maps BigDecimal values to and from DECIMAL columns through JDBC's BigDecimal setter and getters,
 * with null passed through as SQL NULL in both directions.
 */
package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BigDecimalConverter implements Converter {
    
    public void setPreparedStatementValue(Object oValue, int index, 
    PreparedStatement pstmt) throws ConversionException,SQLException {
        
        if (oValue != null ) {
            BigDecimal bdValue = (BigDecimal)oValue;
            pstmt.setBigDecimal(index,bdValue);
        } else {
            pstmt.setNull(index,Types.DECIMAL);
        }
    }

    public Object getResultSetValue(String index, ResultSet rs) throws ConversionException,SQLException {
        return rs.getBigDecimal(index);
    }
    
    public Object getResultSetValue(int index, ResultSet rs) throws ConversionException,SQLException {
        return rs.getBigDecimal(index);
    }
    
    /**
     * Adds one to the value, so 2.5 gives 3.5, and 2.50 keeps its scale as 3.50; a null base
     * yields 1. The value must be a BigDecimal or the cast throws ClassCastException.
     */
    public Object getNextHigher(Object oValue) throws ConversionException {
        
        if(oValue == null) {
            return new BigDecimal(1.0);
        }else {
            return ((BigDecimal)oValue).add(new BigDecimal(1.0));
        }
    }
}
