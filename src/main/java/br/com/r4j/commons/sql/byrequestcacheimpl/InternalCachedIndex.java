/*
 * Copies one index's name, indexed fields, uniqueness, ordering, type, cardinality and page count
 * from another Index at construction, and ties the copy to a table. The table link is used only to
 * reach the server manager and for equality.
 */
package br.com.r4j.commons.sql.byrequestcacheimpl;

import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InternalCachedIndex implements Index,Serializable {
	
	public static Log log = LogFactory.getLog(InternalCachedIndex.class);
	
	private List listFieldsIndexed = null;
	private String strName = "";
	private boolean bUnique = false;
	private int type = 0, cardinality = 0;
	private boolean bAscendant = false;
	private int pages = 0;
	private Table tbl = null;
	
	public InternalCachedIndex(Table tbl, Index index) {
		super();
		this.strName = index.getName();
		// The list reference is stored as the source returns it, and this constructor makes no
		// copy of it.
		this.listFieldsIndexed = index.getIndexedFields();
		this.bUnique = index.isUnique();
		this.type = index.getType();
		this.cardinality = index.getCardinality();
		this.bAscendant = index.isAscendant();
		this.pages = index.getPages();
		this.tbl = tbl;
	}

	public int getDbObjectType() {
		return 6;
	}
	
	public ServerManager getServerManager() throws SQLException {
		// With no table attached there is no path to a server manager, so the method returns null
		// instead of throwing.
		if (this.tbl != null) 
			return this.tbl.getDb().getServer().getServerManager();
		else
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

	public boolean equals(Object compObj) {
		try {
			Index tmpIndex = (Index)compObj;
			// Two indexes are equal when their tables are equal and they have the same name. The
			// name is not lowercased in this class.
			return (tmpIndex.getTable().equals(this.getTable())) && (tmpIndex.getName().equals(this.getName()));			
		} catch (ClassCastException e) {
			return false;
		}
	}

}
