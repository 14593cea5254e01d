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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * An XML based ServerDescriptor.
 *
 *
 */
public class XMLLoadableServerDescriptor implements ServerDescriptor
{	private	static	Log		log	= LogFactory.getLog (XMLLoadableServerDescriptor.class.getName ());
	private HashMap			mapType2FieldManager = new HashMap ();
	private HashMap			mapIndexType2IndexManager = new HashMap ();
	private HashMap			mapJDBCType2NativeType = new HashMap ();
	private HashMap			mapNativeType2JDBCType = new HashMap ();
	private ServerDescriptor		stdDesc	= null;

	private TableManager	tableManager	= null;
	private DBManager		dbManager	= null;
	private FKManager		fkManager	= null;
	private IndexManager	indexManager	= null;
	private String			serverType		= null;
	private SQLManager		sqlManager		= null;

	/**
	 * Creates an XMLLoadableServerDescriptor, thus loading the given XML file as the descriptor.
	 * @param strFilePath The path to the XML Descriptor file.
	 * @param stdDesc The standard descriptor to use when in need.
	 */
	public XMLLoadableServerDescriptor (String strFilePath, ServerDescriptor stdDesc)
	{	this.stdDesc = stdDesc;
		// Load failures are only logged, so a bad file leaves a descriptor that falls back to
		// stdDesc for types and the index, table, DB and FK managers, with a DefaultSQLManager.
		try {	loadXMLInfo (strFilePath);
		}
		catch (IOException e) {	log.error ("error loading " + strFilePath, e);	}
		catch (SAXException e) {	log.error ("error loading " + strFilePath, e);	}
		if (sqlManager == null)
		{	tableManager = stdDesc.getTableManager ();
			dbManager = stdDesc.getDBManager ();
			fkManager = stdDesc.getFKManager ();
			sqlManager = new DefaultSQLManager ();
		}
	}

	/**
	 * Loads the information from the XML.
	 * @param strFilePath The XML file with the server descriptions.
	 */
	private void loadXMLInfo (String strFilePath)
		throws IOException, SAXException
	{ Digester			digester = null;
		final boolean		validating = false;
		log.debug ("loadXMLInfo:strFilePath = " + strFilePath);

		digester = new Digester ();
		digester.setNamespaceAware (true);
		digester.setValidating (validating);
		digester.setUseContextClassLoader (true);

		digester.addObjectCreate ("serverDescription/types/type", TypeInfo.class);
		digester.addSetProperties ("serverDescription/types/type", "dominant", "dominant");
		digester.addSetProperties ("serverDescription/types/type/jdbc", "name", "jdbcName");
		digester.addSetProperties ("serverDescription/types/type/jdbc", "parameters", "jdbcParameters");
		digester.addSetProperties ("serverDescription/types/type/native", "name", "nativeName");
		// The class attribute picks the FieldManager implementation; without it a
		// SimpleFieldManager is created, and its other attributes are set as bean properties.
		digester.addObjectCreate ("serverDescription/types/type/fieldManager", "class", SimpleFieldManager.class);
		digester.addSetProperties ("serverDescription/types/type/fieldManager");
		digester.addSetNext ("serverDescription/types/type/fieldManager", "setFieldManager");
		digester.addSetNext ("serverDescription/types/type", "add");

		final ArrayList				listTypeInfos = new ArrayList ();
		// The list is the root of the stack, so each finished type element is handed to its add
		// method.
		digester.push (listTypeInfos);

		// Parsing must finish before the loop below, because the list is filled only during the
		// parse.
		digester.parse (new File (strFilePath));
		//Feed the HashMaps with the data
		final Iterator		itTypeInfos = listTypeInfos.iterator ();
		while (itTypeInfos.hasNext ())
		{	final TypeInfo				typeInfo = (TypeInfo) itTypeInfos.next ();
			JDBCType					type = StandardJDBTTYpes.getInstance ().getType (typeInfo.getJDBCTypeId ());
			log.debug ("loadXMLInfo:type = " + type);
			// An unknown JDBC type is built from the XML name and parameters and registered in the
			// shared StandardJDBTTYpes instance, so later descriptors and lookups see it too.
			if (type == null)
			{	type = new JDBCType (typeInfo.getJdbcName (), typeInfo.getJdbcParameters ());
				log.debug ("loadXMLInfo:type new = " + type);
				StandardJDBTTYpes.getInstance ().addType (typeInfo.getJDBCTypeId (), type);
			}
			// Every native name maps to its JDBC type, so several native names can share one JDBC
			// type while the reverse map keeps only one of them.
			mapNativeType2JDBCType.put (typeInfo.getNativeName (), type);
			// The first native name seen for a JDBC type wins unless a later entry is marked
			// dominant, in which case it overwrites; if two entries are dominant, the last one
			// parsed wins.
			if ((mapJDBCType2NativeType.get (type) == null) || (typeInfo.isDominant ()))
			{	mapJDBCType2NativeType.put (type, typeInfo.getNativeName ());
			}
			log.debug ("loadXMLInfo:typeInfo.getFieldManager() = " + typeInfo.getFieldManager ());
			// A type without a fieldManager element adds no entry, which leaves the lookup to the
			// standard descriptor.
			if (typeInfo.getFieldManager () != null)
				mapType2FieldManager.put (type, typeInfo.getFieldManager ());
		}

		// Table, DB and FK managers are copied from the standard descriptor before the second
		// parse, so an element in the XML replaces them through the setters; a missing element
		// leaves the standard one in place.
		tableManager = stdDesc.getTableManager ();
		dbManager = stdDesc.getDBManager ();
		fkManager = stdDesc.getFKManager ();

		// The same file is parsed a second time with a fresh Digester whose root is this
		// descriptor, so the manager elements call the setters here instead of adding to the type
		// list.
		digester = new Digester ();
		digester.setNamespaceAware (true);
		digester.setValidating (validating);
		digester.setUseContextClassLoader (true);

		digester.addSetProperties ("serverDescription", "serverType", "serverType");
		// The IndexManager stays null when the XML has no such element, so getIndexManagerForIndex
		// then delegates to the standard descriptor.
		digester.addObjectCreate ("serverDescription/IndexManager", "class", SimpleIndexManager.class);
		digester.addSetProperties ("serverDescription/IndexManager");
		digester.addSetNext ("serverDescription/IndexManager", "setIndexManager");
		digester.addObjectCreate ("serverDescription/FKManager", "class", SimpleFKManager.class);
		digester.addSetProperties ("serverDescription/FKManager");
		digester.addSetNext ("serverDescription/FKManager", "setFKManager");
		digester.addObjectCreate ("serverDescription/TableManager", "class", SimpleTableManager.class);
		digester.addSetProperties ("serverDescription/TableManager");
		digester.addSetNext ("serverDescription/TableManager", "setTableManager");
		digester.addObjectCreate ("serverDescription/DBManager", "class", SimpleDBManager.class);
		digester.addSetProperties ("serverDescription/DBManager");
		digester.addSetNext ("serverDescription/DBManager", "setDBManager");
		digester.addObjectCreate ("serverDescription/SQLManager", "class", DefaultSQLManager.class);
		digester.addSetProperties ("serverDescription/SQLManager");
		digester.addSetNext ("serverDescription/SQLManager", "setSQLManager");
		digester.push (this);

		digester.parse (new File (strFilePath));
		// If the XML names no SQLManager, a DefaultSQLManager is used, so getSQLManager never
		// returns null after a successful load.
		if (sqlManager == null)
			sqlManager = new DefaultSQLManager ();
	}

	/**
	 * @see br.com.r4j.commons.sql.ServerDescriptor#getSQLManager()
	 */
	public SQLManager getSQLManager ()
	{	log.debug ("getSQLManager:sQLManager = " + sqlManager);
		return sqlManager;
	}

	/**
	 * Sets the SQL Manager for this server.
	 * @see <code>getSQLManager ()</code>
	 * @param a The SQLManager to use.
	 */
	public void setSQLManager (SQLManager a)
	{	log.debug ("setSQLManager:a = " + a);
		sqlManager = a;
	}

	/**
	 * @see br.com.r4j.commons.sql.ServerDescriptor#getJDBCTypeForNativeType(String)
	 */
	public JDBCType getJDBCTypeForNativeType (String nativeType)
	{	final JDBCType				type = (JDBCType) mapNativeType2JDBCType.get (nativeType);
		// Native types not listed in the XML fall back to the standard descriptor.
		if (type == null)
			return stdDesc.getJDBCTypeForNativeType (nativeType);
		else
			return type;
	}

	/**
	 * @see br.com.r4j.commons.sql.ServerDescriptor#getFieldManagerForJDBCType(JDBCType)
	 */
	public FieldManager getFieldManagerForJDBCType (JDBCType type)
	{ final FieldManager		fieldManager = (FieldManager) mapType2FieldManager.get (type);
		// JDBC types with no fieldManager element in the XML fall back to the standard descriptor.
		if (fieldManager == null)
			return stdDesc.getFieldManagerForJDBCType (type);
		else
			return fieldManager;
	}

	/**
	 * @see br.com.r4j.commons.sql.ServerDescriptor#getTableManager()
	 */
	public TableManager getTableManager ()
	{	return tableManager;
	}

	/**
	 * Sets the TableManager for this server.
	 * @see <code>getTableManager ()</code>
	 * @param tableManager The TableManager to use.
	 */
	public void setTableManager (TableManager tableManager)
	{	this.tableManager = tableManager;
	}

	/**
	 * @see br.com.r4j.commons.sql.ServerDescriptor#getDBManager()
	 */
	public DBManager getDBManager ()
	{	return dbManager;
	}

	/**
	 * Sets the DBManager for this server.
	 * @see <code>getDBManager ()</code>
	 * @param dbManager The DBManager to use.
	 */
	public void setDBManager (DBManager dbManager)
	{	this.dbManager = dbManager;
	}

	/**
	 * @see br.com.r4j.commons.sql.ServerDescriptor#getIndexManagerForIndex(Index)
	 */
	public IndexManager getIndexManagerForIndex (Index index)
	{ 	if (indexManager == null)
			return stdDesc.getIndexManagerForIndex (index);
		else
			return indexManager;
	}

	/**
	 * Sets the IndexManager for this server.
	 * @see <code>getIndexManagerForIndex (Index)</code>
	 * @param indexManager The IndexManager to use.
	 */
	public void setIndexManager (IndexManager indexManager)
	{	this.indexManager = indexManager;
	}

	/**
	 * @see br.com.r4j.commons.sql.ServerDescriptor#getFKManager()
	 */
	public FKManager getFKManager ()
	{	return fkManager;
	}

	/**
	 * Sets the FKManager for this server.
	 * @see <code>getFKManager ()</code>
	 * @param fkManager The FKManager to use.
	 */
	public void setFKManager (FKManager fkManager)
	{	this.fkManager = fkManager;
	}

	/**
	 * @see br.com.r4j.commons.sql.ServerDescriptor#getServerType()
	 */
	public String getServerType ()
	{	return serverType;
	}

	/**
	 * Sets the identifier of this server.
	 * @see <code>getServerType ()</code>
	 * @param serverType Identifies the server type of this descriptor.
	 */
	public void setServerType (String serverType)
	{	this.serverType = serverType;
	}

}
