package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.FieldManager;

/**
 * For types written without size, as "integer" or "date".
 */
public class SimpleFieldManager implements FieldManager {
	public String getTypeSQL(Field fld) {
		// Size and precision are left out, and the native type is written as it is.
		return fld.getNativeType();
	}
}
