/*
 * Describes a table with no link to a database: its name, its field list and its primary key list.
 * It fits where only these are read, as in the table template of DefaultServerManager.createTable.
 * That method uses the template's name, fields and pks, and takes the database as a separate
 * argument.
 */
package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.FK;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Plain holder for a table's name and, to create one, its fields and primary key fields; it has
 * no database, foreign keys or indexes.
 */
public class TableInfo implements Table, Serializable {
	private String strName = "";
	private List listFields = new ArrayList();
	private List listPks = new ArrayList();

	public TableInfo(String strName) {
		this.strName = strName;
	}

	/**
	 * The lists are kept as given, not copied, so the caller's later changes show here.
	 */
	public TableInfo(String strName, List listFields, List listPks) {
		this(strName);
		this.listFields = listFields;
		this.listPks = listPks;
	}

	public int getDbObjectType() {
		return 3;
	}

	public ServerManager getServerManager() {
		return null;
	}

	public String getName() {
		return strName;
	}

	public List getFields() {
		return listFields;
	}

	public List getPks() {
		return listPks;
	}

	/**
	 * A fresh empty list on each call, so adding to it changes nothing here.
	 */
	public List getFks() {
		return new ArrayList();
	}

	public List getIndexes() {
		return new ArrayList();
	}

	/**
	 * Linear, case-insensitive search by name: among duplicates the first wins, and no match gives
	 * null.
	 */
	public Field getField(String strFieldName) {
		Iterator itFields = listFields.iterator();
		while (itFields.hasNext()) {
			Field fld = (Field) itFields.next();
			if (fld.getName().equalsIgnoreCase(strFieldName))
				return fld;
		}
		return null;
	}

	public FK getFk(String strFkName) {
		return null;
	}

	public Index getIndex(String strIndexName) {
		return null;
	}

	/**
	 * Null, which is why createTable takes the target database apart and never calls getDb on the
	 * template.
	 */
	public DB getDb() {
		return null;
	}

	public String toString() {
		return strName;
	}
}
