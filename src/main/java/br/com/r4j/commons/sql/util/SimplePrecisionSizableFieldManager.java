package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.FieldManager;

/**
 * For types written with size and precision, as "decimal(10,2)".
 */
public class SimplePrecisionSizableFieldManager implements FieldManager {
	public String getTypeSQL(Field fld) {
		// Native "decimal" with size 10 and precision 2 gives "decimal(10,2)".
		return fld.getNativeType() + "(" + fld.getSize() + "," + fld.getPrecision() + ")";
	}
}
