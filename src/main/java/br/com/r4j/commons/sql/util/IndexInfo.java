/*
 * Holds an index's description exactly as passed to the constructor.
 * DefaultServerManager.createIndex reads the name, uniqueness, order and the indexed fields' names
 * to write CREATE INDEX. The type, cardinality and pages are only stored and returned.
 */
package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;

import java.io.Serializable;
import java.util.List;

/**
 * Plain holder for an index; the list of indexed fields is kept as given, so adding to it adds to
 * the index.
 */
public class IndexInfo implements Index, Serializable {
	private String strName = "";
	/**
	 * Each element must be a DBObject, because DefaultServerManager's names() casts it to get its
	 * name.
	 */
	private List listFieldsIndexed = null;
	private Table tbl = null;
	/**
	 * bAscendant covers all fields at once: false puts DESC after every name, giving (a DESC, b
	 * DESC).
	 */
	private boolean bUnique = false, bAscendant = false;
	private int type = 0, cardinality = 0, pages = 0;

	/**
	 * The argument order differs from the field order: cardinality comes before bAscendant, and
	 * pages comes last.
	 */
	public IndexInfo(String strName, List listFieldsIndexed, Table tbl, boolean bUnique, int type, int cardinality, boolean bAscendant, int pages) {
		this.strName = strName;
		this.listFieldsIndexed = listFieldsIndexed;
		this.tbl = tbl;
		this.bUnique = bUnique;
		this.type = type;
		this.cardinality = cardinality;
		this.bAscendant = bAscendant;
		this.pages = pages;
	}

	public int getDbObjectType() {
		return 6;
	}

	public ServerManager getServerManager() {
		return null;
	}

	public String getName() {
		return strName;
	}

	public List getIndexedFields() {
		return listFieldsIndexed;
	}

	public boolean isUnique() {
		return bUnique;
	}

	public boolean isAscendant() {
		return bAscendant;
	}

	public int getType() {
		return type;
	}

	public int getCardinality() {
		return cardinality;
	}

	public int getPages() {
		return pages;
	}

	public Table getTable() {
		return tbl;
	}

	/**
	 * An index idx1 on an ArrayList of FieldInfo a and b prints as idx1:[a, b].
	 */
	public String toString() {
		return strName + ":" + listFieldsIndexed;
	}
}
