/*
 * Writes any non-null object as text and reads columns with getString, mapping null to SQL NULL
 * VARCHAR on write and NULL back to null on read.
 */
package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class StringConverter implements Converter {
    
    public void setPreparedStatementValue(Object oValue, int index, 
    PreparedStatement pstmt) throws ConversionException,SQLException {
        if (oValue != null ) {
            // Because toString is called, a Number or any other object is stored as its text form
            // instead of being rejected.
            pstmt.setString(index, (String) oValue.toString());
        } else {
            pstmt.setNull(index,Types.VARCHAR);
        }
    }

    public Object getResultSetValue(String index, ResultSet rs) throws ConversionException,SQLException {
        return rs.getString(index);
    }
    
    public Object getResultSetValue(int index, ResultSet rs) throws ConversionException,SQLException {
        return rs.getString(index);
    }
    
    /**
     * Appends the digit 1 instead of incrementing: 'ABCD' gives 'ABCD1', '9' gives '91', and null
     * gives '1'.
     */
    public Object getNextHigher(Object oValue) throws ConversionException {
        
        if(oValue == null) {
            return "1";
        }else {
            return new StringBuffer().append(oValue).append("1").toString();
        }
    }
    
}
