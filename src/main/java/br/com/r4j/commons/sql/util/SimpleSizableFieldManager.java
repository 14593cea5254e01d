package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.FieldManager;

/**
 * For types written with their size, as "varchar(20)".
 */
public class SimpleSizableFieldManager implements FieldManager {
	public String getTypeSQL(Field fld) {
		// Native "varchar" with size 20 gives "varchar(20)"; precision is ignored.
		return fld.getNativeType() + "(" + fld.getSize() + ")";
	}
}
