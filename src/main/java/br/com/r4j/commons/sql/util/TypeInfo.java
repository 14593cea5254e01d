package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.FieldManager;

/**
 * One type element of a server descriptor XML: the JDBC type, the native type it maps to and the
 * FieldManager that writes it.
 */
public class TypeInfo {
	private String strJdbcName = null;
	private String strJdbcParameters = null;
	private String strNativeName = null;
	/**
	 * Writes the SQL type for fields of this JDBC type.
	 */
	private FieldManager fieldManager = null;
	private boolean bDominant = false;

	/**
	 * The JDBC name, followed by ":" and the parameters when there are any, as StandardJDBTTYpes keys it.
	 */
	public String getJDBCTypeId() {
		// Null or empty parameters give the bare name; "VARCHAR" with "20" gives "VARCHAR:20".
		if (strJdbcParameters == null || strJdbcParameters.equals(""))
			return strJdbcName;
		return strJdbcName + ":" + strJdbcParameters;
	}

	public String getJdbcName() {
		return strJdbcName;
	}

	public void setJdbcName(String strJdbcName) {
		this.strJdbcName = strJdbcName;
	}

	public String getJdbcParameters() {
		return strJdbcParameters;
	}

	public void setJdbcParameters(String strJdbcParameters) {
		this.strJdbcParameters = strJdbcParameters;
	}

	public String getNativeName() {
		return strNativeName;
	}

	public void setNativeName(String strNativeName) {
		this.strNativeName = strNativeName;
	}

	public FieldManager getFieldManager() {
		return fieldManager;
	}

	public void setFieldManager(FieldManager fieldManager) {
		this.fieldManager = fieldManager;
	}

	public boolean isDominant() {
		return bDominant;
	}

	public void setDominant(boolean bDominant) {
		this.bDominant = bDominant;
	}
}
