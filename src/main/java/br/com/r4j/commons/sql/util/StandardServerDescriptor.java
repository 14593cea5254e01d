/*
 * Assembles a default set of managers and hands them out on request. The constructor fills a map
 * from JDBC type codes to field managers and creates single table, database, index, foreign-key
 * and SQL managers. The getters return these same instances on every call, and a field-manager
 * lookup falls back to the simple manager for unmapped types. Native type names are resolved
 * through a shared type table rather than any per-descriptor state.
 */
package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.DBManager;
import br.com.r4j.commons.sql.FKManager;
import br.com.r4j.commons.sql.FieldManager;
import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.IndexManager;
import br.com.r4j.commons.sql.JDBCType;
import br.com.r4j.commons.sql.SQLManager;
import br.com.r4j.commons.sql.ServerDescriptor;
import br.com.r4j.commons.sql.TableManager;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StandardServerDescriptor implements ServerDescriptor {
	//~ Static fields/initializers --------------------------------------------
	private static Log log =
		LogFactory.getLog(
			StandardServerDescriptor.class.getName());
	//~ Instance fields -------------------------------------------------------

	private HashMap mapType2FieldManager = new HashMap();
	/**
	 * Used for any JDBC type that has no entry in mapType2FieldManager.
	 */
	private FieldManager defaultFieldManager = null;
	private HashMap mapIndexType2IndexManager = new HashMap();
	private IndexManager defaultIndexManager = null;
	private TableManager defaultTableManager = null;
	private DBManager defaultDBManager = null;
	private FKManager defaultFKManager = null;
	private SQLManager sqlMan = null;
	//~ Methods ---------------------------------------------------------------
	/**
	 * Constructor for StandardServerDescriptor.
	 */
	public StandardServerDescriptor() {
		super();
		// Three manager instances are shared across all mapped types. Most types use fldSimple,
		// CHAR and VARCHAR use fldSize, and DECIMAL, DOUBLE and FLOAT use fldSizePrec.
		FieldManager fldSimple = new SimpleFieldManager();
		FieldManager fldSize = new SimpleSizableFieldManager();
		FieldManager fldSizePrec = new SimplePrecisionSizableFieldManager();
		this.mapType2FieldManager.put(JDBCType.TYPE_BOOLEAN, fldSimple);
		this.mapType2FieldManager.put(JDBCType.TYPE_BLOB, fldSimple);
		this.mapType2FieldManager.put(JDBCType.TYPE_BYTE, fldSimple);
		this.mapType2FieldManager.put(JDBCType.TYPE_CHAR, fldSize);
		this.mapType2FieldManager.put(JDBCType.TYPE_CLOB, fldSimple);
		this.mapType2FieldManager.put(JDBCType.TYPE_DATE, fldSimple);
		this.mapType2FieldManager.put(JDBCType.TYPE_DECIMAL, fldSizePrec);
		this.mapType2FieldManager.put(JDBCType.TYPE_DOUBLE, fldSizePrec);
		this.mapType2FieldManager.put(JDBCType.TYPE_FLOAT, fldSizePrec);
		this.mapType2FieldManager.put(JDBCType.TYPE_INTEGER, fldSimple);
		this.mapType2FieldManager.put(JDBCType.TYPE_LONG, fldSimple);
		this.mapType2FieldManager.put(JDBCType.TYPE_SMALLINT, fldSimple);
		this.mapType2FieldManager.put(JDBCType.TYPE_TIME, fldSimple);
		this.mapType2FieldManager.put(JDBCType.TYPE_TIMESTAMP, fldSimple);
		this.mapType2FieldManager.put(JDBCType.TYPE_VARCHAR, fldSize);
		// Any type code not put above resolves to this same simple instance through
		// getFieldManagerForJDBCType.
		this.defaultFieldManager = fldSimple;
		defaultIndexManager = new SimpleIndexManager();
		defaultTableManager = new SimpleTableManager();
		defaultDBManager = new SimpleDBManager();
		defaultFKManager = new SimpleFKManager();
		// With DefaultSQLManager installed, every SQL capability check reports false, and limit or
		// descending rewrites leave queries unchanged.
		sqlMan = new DefaultSQLManager();
	}

	public SQLManager getSQLManager() {
		return sqlMan;
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.commons.sql.ServerDescriptor#getJDBCTypeForNativeType(java.lang.String)
	 */
	public JDBCType getJDBCTypeForNativeType(String strType) {
		// Delegates to the StandardJDBTTYpes singleton, so the mapping is the same for every
		// descriptor.
		return StandardJDBTTYpes.getInstance().getType(strType);
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.commons.sql.ServerDescriptor#getFieldManagerForJDBCType(br.com.r4j.commons.sql.JDBCType)
	 */
	public FieldManager getFieldManagerForJDBCType(JDBCType type) {
		// The key is type.getType(), the same code used when filling the map, so type must be
		// non-null. For example, a code with no put in the constructor comes back null here and is
		// answered with fldSimple.
		FieldManager o = (FieldManager) mapType2FieldManager.get(type.getType());
		if (o == null)
			return defaultFieldManager;
		return o;
	}
	/* (non-Javadoc)
	 * @see br.com.r4j.commons.sql.ServerDescriptor#getTableManager()
	 */
	public TableManager getTableManager() {
		return this.defaultTableManager;
	}
	/**
	 * @see br.com.r4j.commons.sql.ServerDescriptor#getDBManager()
	 */
	public DBManager getDBManager() {
		return defaultDBManager;
	}
	/**
	 * @see br.com.r4j.commons.sql.ServerDescriptor#getIndexManagerForIndex(br.com.r4j.commons.sql.Index)
	 */
	public IndexManager getIndexManagerForIndex(Index idx) {
		// idx is not consulted, so every index gets the same SimpleIndexManager.
		return this.defaultIndexManager;
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.commons.sql.ServerDescriptor#getFKManager()
	 */
	public FKManager getFKManager() {
		return defaultFKManager;
	}

}
