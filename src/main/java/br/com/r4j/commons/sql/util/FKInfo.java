/*
 * Holds the data of a foreign-key object: a name, a local field, a remote field and the owning
 * table. Each can be set through the full constructor or through individual setters. The class
 * performs no lookups or checks, so any consistency between the fields and the table is up to the
 * caller.
 */
package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.FK;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;

import java.io.Serializable;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FKInfo implements FK, Serializable {
	public static Log log = LogFactory.getLog(FKInfo.class.getName());
	/**
	 * With the default constructor this starts as an empty string, while the field and table
	 * references start null.
	 */
	private String strName = "";
	/**
	 * Paired with fieldRemote; the two are stored independently and never compared.
	 */
	private Field fieldLocal = null;
	private Field fieldRemote = null;
	private Table tbl = null;
//~ Constructors -----------------------------------------------------------

	/**
	 * default constructor
	 */
	public FKInfo() {
		super();
	}

	/**
	 * Constructor setting the name, the local and remote fields and the table
	 */
	public FKInfo(
		String strName,
		Field fieldLocal,
		Field fieldRemote,
		Table tbl) {
		super();
		this.strName = strName;
		this.fieldLocal = fieldLocal;
		this.fieldRemote = fieldRemote;
		this.tbl = tbl;
	}

	//~ Methods ----------------------------------------------------------------

/* (non-Javadoc)
 * @see br.com.r4j.commons.sql.DBObject#getDbObjectType()
 */
public int getDbObjectType() {
	// Fixed object-type code shared by all instances.
	return 5;
}

	/* (non-Javadoc)
	 * @see br.com.r4j.commons.sql.FK#getTable()
	 */
	public Table getTable() {
		return tbl;
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.commons.sql.FK#setTable(br.com.r4j.commons.sql.Table)
	 */
	public void setTable(Table tbl) {
		// Replaces the owning table without touching the local or remote field.
		this.tbl = tbl;
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.commons.sql.FK#getServerManager()
	 */
	public ServerManager getServerManager() throws SQLException {
		// No server manager is kept here, so this always returns null.
		return null;
	}

	/**
	 * @see br.com.r4j.commons.sql.FK#getName()
	 */
	public String getName() {
		return this.strName;
	}

	/**
	 * @param string
	 */
	public void setName(String string) {
		strName = string;
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.commons.sql.FK#getFieldLocal()
	 */
	public Field getFieldLocal() {
		return fieldLocal;
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.commons.sql.FK#getFieldRemote()
	 */
	public Field getFieldRemote() {
		return fieldRemote;
	}

	/**
	 * @param fieldLocal
	 */
	public void setFieldLocal(Field fieldLocal) {
		this.fieldLocal = fieldLocal;
	}

	/**
	 * @param fieldRemote
	 */
	public void setFieldRemote(Field fieldRemote) {
		this.fieldRemote = fieldRemote;
	}

}
