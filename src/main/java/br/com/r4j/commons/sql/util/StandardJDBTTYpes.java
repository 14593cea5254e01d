/*
 * Keeps one lazily built registry that maps names to JDBCType instances. The constructor seeds it,
 * addType registers or replaces entries, and getType looks them up. Both pass the name through
 * JDBCType.getType before using it as a key, so a lookup matches a registration only when both
 * give the same key.
 */
package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.JDBCType;

import java.util.HashMap;

/**
 * The JDBC types known by name (case-insensitive): the fifteen of JDBCType and those the
 * descriptors add.
 */
public class StandardJDBTTYpes {
	private static StandardJDBTTYpes singleton = null;

	private HashMap mapName2Type = new HashMap();

	public static StandardJDBTTYpes getInstance() {
		// Built on the first call and kept from then on.
		if (singleton == null) {
			singleton = new StandardJDBTTYpes();
		}
		return singleton;
	}

	private StandardJDBTTYpes() {
		String[] types = {JDBCType.TYPE_BOOLEAN, JDBCType.TYPE_BLOB, JDBCType.TYPE_BYTE, JDBCType.TYPE_CHAR,
			JDBCType.TYPE_CLOB, JDBCType.TYPE_DATE, JDBCType.TYPE_DECIMAL, JDBCType.TYPE_DOUBLE, JDBCType.TYPE_FLOAT,
			JDBCType.TYPE_INTEGER, JDBCType.TYPE_LONG, JDBCType.TYPE_SMALLINT, JDBCType.TYPE_TIME,
			JDBCType.TYPE_TIMESTAMP, JDBCType.TYPE_VARCHAR};
		for (int i = 0; i < types.length; i++)
			addType(types[i], new JDBCType(types[i]));
	}

	/**
	 * Null when the name is unknown.
	 */
	public JDBCType getType(String strName) {
		return (JDBCType) mapName2Type.get(JDBCType.getType(strName));
	}

	public void addType(String strName, JDBCType type) {
		// A name already present is replaced, so a type added later overrides a seeded one.
		mapName2Type.put(JDBCType.getType(strName), type);
	}
}
