package br.com.r4j.commons.sql;

import br.com.r4j.commons.sql.util.FKInfo;
import br.com.r4j.commons.sql.util.FieldInfo;
import br.com.r4j.commons.sql.util.IndexInfo;
import br.com.r4j.commons.sql.util.TableInfo;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Esta classe tem alguns métodos utilitários, ajudando, de uma maneira ou de outra, a facilitar
 * algum tipo de atividade relacionada a um banco e a trabalhar seus diversos objetos.
 */
public class DBUtil
{
	/** Simple log */
	public static Log			log	= LogFactory.getLog( ( DBUtil.dbUtilClass == null ? ( dbUtilClass = loadClass( "br.com.r4j.commons.sql.DBUtil" ) ) : DBUtil.dbUtilClass ).getName( ) );

	/**
	 * Retornar o typename de um objeto do banco (um campo, uma tabela, um servidor, etc).
	 * 
	 * @param dbObject
	 *            Objeto do banco.
	 * @return <code>String</code> contendo o nome do tipo do objeto, ou "unknow" se o tipo não
	 *         for reconhecido.
	 */
	public static String getDBObjectTypeName( DBObject dbObject )
	{
		// Codes 1 to 9 map to fixed names. Any other code falls through to "unknow". dbObject must
		// not be null.
		switch ( dbObject.getDbObjectType( ) )
		{
			case 1:
				return "server";
			case 2:
				return "db";
			case 3:
				return "table";
			case 4:
				return "field";
			case 5:
				return "fk";
			case 6:
				return "index";
			case 7:
				return "procedure";
			case 8:
				return "function";
			case 9:
				return "trigger";
		}
		return "unknow";
	}

	/**
	 * Esse método é possivelmente muito útil para realizações como dropagem e recriação de
	 * constraints de FKs de um banco.
	 * 
	 * @param db
	 *            Banco que terá suas tabelas ordenadas conforme as dependências das constraints
	 *            de FK que possuem. Ou seja, se a tabela A possui uma FK para a tabela B, ela vem
	 *            <i>depois</i> da tabela B na ordem. Tabelas que aparentam ter referências
	 *            cíclicas vêm ao final.
	 * @return <code>List</code> contendo <code>Table</code>s na ordem ao qual deve ser usada, na
	 *         qual não existe FK dependida por elas que ainda não foi passada.
	 * @throws SQLException
	 *             Possível erro em pegar MetaData do banco.
	 */
	public static List getTablesInOrderByFKRestriction( DB db ) throws SQLException
	{
		boolean bIsDebugEnable = log.isDebugEnabled( );
		if ( bIsDebugEnable )
		{
			log.debug( "getTablesInOrderByFKRestriction:begin" );
		}
		// Both maps are keyed by Table and rely on its equals/hashCode. The remote table of every
		// FK must be one of db.getTables(), or the get() on mapTable2SetOfTablesThatReferenceIt
		// returns null and the add throws NullPointerException.
		Map mapTable2SetOfTablesThatItReferences = new HashMap( ); // <- Table,
		// Set(Table)
		Map mapTable2SetOfTablesThatReferenceIt = new HashMap( ); // <- Table,
		// Set(Table)
		List listTablesThatDontReferenceNoOneAnymore = new ArrayList( ); // <-
		// Table
		Set setTablesThatStillReferenceSomeone = new HashSet( ); // <- Table
		List listOrderedTables = new ArrayList( ); // -> Table
		List listTables = db.getTables( );

		Iterator itTables = listTables.iterator( );
		// Primeiro passo: inicializar os mapas de referências de cada tabela.
		while ( itTables.hasNext( ) )
		{
			Table tbl = ( Table ) itTables.next( );
			// As tabelas que ela referencia.
			mapTable2SetOfTablesThatItReferences.put( tbl, new HashSet( ) );
			// As tabelas que a referenciam.
			mapTable2SetOfTablesThatReferenceIt.put( tbl, new HashSet( ) );
		}
		itTables = listTables.iterator( );
		while ( itTables.hasNext( ) )
		{
			Table tbl = ( Table ) itTables.next( );
			if ( bIsDebugEnable )
			{
				log.debug( "getTablesInOrderByFKRestriction:tbl = " + tbl );
			}
			List listFKs = tbl.getFks( );
			int totalFKs = listFKs.size( );
			Iterator itFKs = listFKs.iterator( );
			while ( itFKs.hasNext( ) )
			{
				FK fk = ( FK ) itFKs.next( );
				Field fldRemote = fk.getFieldRemote( );
				Table tblRemote = fldRemote.getTable( );
				/*
				 * Ciclo simples (ou seja, uma tabela referenciando a si mesma) é algo muito comum
				 * de se ver. Como a sequência de dropagem/recriação de constraints NÃO termina
				 * quando realizada nesse ciclo (parece um ciclo de fato!), ele é ignorado nesse
				 * ponto, para dar prosseguimento (tanto a dropagem quanto a recriação) à tabela ou
				 * grupo de tabelas que possuam ciclo(s) simples. Reduz em uma unidade total de FKs
				 * para que possam ser resolvidas as ligações do grupo menores que o mesmo.
				 */
				if ( tblRemote.equals( tbl ) )
				{
					log.warn( "getTablesInOrderByFKRestriction:ciclo simples detectados:tbl = " + tbl + ", " + "tblRemote = " + tblRemote );
					log.warn( "getTablesInOrderByFKRestriction:ciclo simples detectados:a refer6encia ser\u00e1 ignorada nesse ponto." );
					totalFKs -= 1;
				}
				else
				{
					if ( bIsDebugEnable )
					{
						log.debug( "getTablesInOrderByFKRestriction:fk = " + fk + ", tblRemote = " + tblRemote + ", fldRemote = " + fldRemote );
					}
					// A tabela tbl possui uma referência para a tabela
					// tblRemote.
					( ( HashSet ) mapTable2SetOfTablesThatItReferences.get( tbl ) ).add( tblRemote );
					// E a tabela tblRemote é referenciada por tbl.
					( ( HashSet ) mapTable2SetOfTablesThatReferenceIt.get( tblRemote ) ).add( tbl );
				}
			}
			// Self-references were subtracted from totalFKs above, so a table whose only FKs point
			// to itself counts as having none and is released at once. Example: two FKs, one to
			// itself and one to T2, leaves totalFKs = 1, so it must wait for T2.
			if ( totalFKs == 0 )
			{ // Se a tabela não referencia ninguém, ela pode ser eliminada
				// de cara.
				listTablesThatDontReferenceNoOneAnymore.add( tbl );
			}
			else
			{
				setTablesThatStillReferenceSomeone.add( tbl );
			}
		}
		// Segundo passo: pegar as tabelas que não referenciam ninguém. Elas
		// podem ser eliminadas
		// e não importam mais.
		while ( listTablesThatDontReferenceNoOneAnymore.size( ) > 0 )
		{
			if ( bIsDebugEnable )
			{
				log.debug( "getTablesInOrderByFKRestriction:listTablesThatDontReferenceNoOneAnymore.size() = " + listTablesThatDontReferenceNoOneAnymore.size( ) );
				log.debug( "getTablesInOrderByFKRestriction:setTablesThatStillReferenceSomeone.size() = " + setTablesThatStillReferenceSomeone.size( ) );
			}
			Table tblToEliminate = ( Table ) listTablesThatDontReferenceNoOneAnymore.remove( 0 );
			if ( bIsDebugEnable )
			{
				log.debug( "getTablesInOrderByFKRestriction:tblToEliminate = " + tblToEliminate );
			}
			listOrderedTables.add( tblToEliminate ); // coloca a tbl na
			// ordem aceita
			// Limpa a referência para a tabela tblToEliminate, no mapa de
			// referências
			HashSet setTablesThatReferenceIt = ( HashSet ) mapTable2SetOfTablesThatReferenceIt.get( tblToEliminate );
			if ( bIsDebugEnable )
			{
				log.debug( "getTablesInOrderByFKRestriction:setTablesThatReferenceIt.size() = " + setTablesThatReferenceIt.size( ) );
				log.debug( "getTablesInOrderByFKRestriction:setTablesThatReferenceIt = " + setTablesThatReferenceIt );
			}
			Iterator itTablesThatReferenceIt = setTablesThatReferenceIt.iterator( );
			while ( itTablesThatReferenceIt.hasNext( ) )
			{
				Table tblThatReferenceIt = ( Table ) itTablesThatReferenceIt.next( );
				HashSet setTablesThatItReferences = ( HashSet ) mapTable2SetOfTablesThatItReferences.get( tblThatReferenceIt );
				if ( bIsDebugEnable )
				{
					log.debug( "getTablesInOrderByFKRestriction:\ttblThatReferenceIt = " + tblThatReferenceIt );
					log.debug( "getTablesInOrderByFKRestriction:\tsetTablesThatItReferences = " + setTablesThatItReferences );
				}
				// Removing an absent table is harmless. Two FKs to the same remote table add one
				// set entry, so a single removal clears that dependency.
				setTablesThatItReferences.remove( tblToEliminate ); // elimina a
				// referência
				// para a
				// tabela...
				if ( setTablesThatItReferences.size( ) == 0 )
				{ // Se tiver zerado, significa que essa
					// tabela não tem mais referências
					// restantes...
					listTablesThatDontReferenceNoOneAnymore.add( tblThatReferenceIt );
					setTablesThatStillReferenceSomeone.remove( tblThatReferenceIt );
				}
			}
			mapTable2SetOfTablesThatItReferences.remove( tblToEliminate ); // elimina
			// tranquilamente...
			mapTable2SetOfTablesThatReferenceIt.remove( tblToEliminate );
		}
		// Whatever is left is in a cycle of two or more tables, or depends on one. Those tables
		// are appended in HashSet iteration order, which does not respect their FKs.
		if ( setTablesThatStillReferenceSomeone.size( ) > 0 )
		{
			if ( bIsDebugEnable )
			{
				log.debug( "getTablesInOrderByFKRestriction:algumas tabelas aparentam ter refer\u00eancias c\u00edclicas:n\u00famero de tabelas:"
						+ setTablesThatStillReferenceSomeone.size( ) );
				log.debug( "getTablesInOrderByFKRestriction:algumas tabelas aparentam ter refer\u00eancias c\u00edclicas:tabelas:" + setTablesThatStillReferenceSomeone );
				log.debug( "getTablesInOrderByFKRestriction:tabelas que ficaram limpas:tabelas:" + listOrderedTables );
				log.debug( "getTablesInOrderByFKRestriction:detalhes das tabelas que aparentam ter refer\u00eancias c\u00edclicas::::" );
			}
			Iterator itTablesThatStillHaveReferences = setTablesThatStillReferenceSomeone.iterator( );
			while ( itTablesThatStillHaveReferences.hasNext( ) )
			{
				Table tbl = ( Table ) itTablesThatStillHaveReferences.next( );
				if ( bIsDebugEnable )
				{
					log.debug( "getTablesInOrderByFKRestriction:tabela:" + tbl );
					log.debug( "getTablesInOrderByFKRestriction:refs n\u00e3o resolvidas:" + mapTable2SetOfTablesThatItReferences.get( tbl ) );
					log.debug( "getTablesInOrderByFKRestriction:quem ainda referenciam a dita:" + mapTable2SetOfTablesThatReferenceIt.get( tbl ) );
				}
			}
			// Por fim, as tabelas restantes, que aparentam ter referências
			// cíclicas.
			listOrderedTables.addAll( setTablesThatStillReferenceSomeone );
		}
		else
		{
			if ( bIsDebugEnable )
			{
				log.debug( "getTablesInOrderByFKRestriction:finaliza\u00e7\u00e3o aparentemente correta" );
			}
		}
		return listOrderedTables;
	}

	/**
	 * Retornar collection de <code>TableInfo</code> para um database, através de seu metadata.
	 * 
	 * @param metaData
	 *            MetaData para o servidor vinculado ao ao qual o package faz parte.
	 * @param strDBName
	 *            Nome do database que terá suas tabelas retornadas.
	 * @return <code>List</code> contendo instâncias de <code>TableInfo</code>.
	 * @throws SQLException
	 *             Erros pegando informações do metaData fornecido.
	 */
	public static List getTableInfosForDB( DatabaseMetaData metaData, String strDBName ) throws SQLException
	{
		if ( log.isDebugEnabled( ) )
		{
			log.debug( "getTableInfosForDB:begin" );
		}
		ResultSet rs1 = null;
		try
		{
			List listTables = new ArrayList( );
			rs1 = metaData.getTables( strDBName, null, null, null );
			while ( rs1.next( ) )
			{
				// Column 3 of getTables is TABLE_NAME. A null schema, pattern and types list means
				// all tables of the catalog, including views and system tables if the driver
				// reports them.
				listTables.add( new TableInfo( rs1.getString( 3 ) ) );
			}
			return listTables;
		}
		finally
		{
			// Errors while closing are swallowed, so they never replace an exception from the try
			// block or the returned value.
			try
			{
				if ( rs1 != null )
				{
					rs1.close( );
				}
			}
			catch ( Throwable e )
			{
			}
		}
	}

	/**
	 * Retornar collection de <code>TableInfo</code> para um database, através de seu metadata. É
	 * possível realizar uma filtragem para as tabelas através do padrão de nomes.
	 * 
	 * @param metaData
	 *            MetaData para o servidor vinculado ao ao qual o package faz parte.
	 * @param strDBName
	 *            Nome do database que terá suas tabelas retornadas.
	 * @param strSchema
	 *            Decorador para server como "namespace" para os objetos buscados.
	 * @param strProcPattern
	 *            Padrão para retornar apenas algumas tabelas.
	 * @return <code>List</code> contendo instâncias de <code>TableInfo</code>.
	 * @throws SQLException
	 *             Erros pegando informações do metaData fornecido.
	 */
	public static List getTableInfosForDB( DatabaseMetaData metaData, String strDBName, String strSchema, String strProcPattern ) throws SQLException
	{
		if ( log.isDebugEnabled( ) )
		{
			log.debug( "getTableInfosForDB:begin: " + strDBName );
		}
		ResultSet rs1 = null;
		try
		{
			List listTables = new ArrayList( );
			rs1 = metaData.getTables( strDBName, strSchema, strProcPattern, null );
			while ( rs1.next( ) )
			{
				listTables.add( new TableInfo( rs1.getString( 3 ) ) );
			}
			/*
			 * Sem resultados: tenta o padrão em maiúsculas e, depois, em minúsculas.
			 */
			if ( listTables.size( ) == 0 )
			{
				// The first result set is closed before rs1 is reassigned, because the finally
				// block closes only the last one.
				rs1.close( );
				rs1 = null;
				rs1 = metaData.getTables( strDBName, strSchema, strProcPattern.toUpperCase( ), null );
				while ( rs1.next( ) )
				{
					listTables.add( new TableInfo( rs1.getString( 3 ) ) );
				}
				if ( listTables.size( ) == 0 )
				{
					rs1.close( );
					rs1 = null;
					rs1 = metaData.getTables( strDBName, strSchema, strProcPattern.toLowerCase( ), null );
					while ( rs1.next( ) )
					{
						listTables.add( new TableInfo( rs1.getString( 3 ) ) );
					}
				}
			}
			return listTables;
		}
		finally
		{
			try
			{
				if ( rs1 != null )
				{
					rs1.close( );
				}
			}
			catch ( Throwable e )
			{
			}
		}
	}

	/**
	 * Retornar <code>List</code> contendo nomes de procedures, através de seu metadata.
	 * 
	 * @param metaData
	 *            MetaData para o servidor vinculado ao ao qual o package faz parte.
	 * @param strDBName
	 *            Nome do database que terá suas procedures retornadas.
	 * @param strSchema
	 *            Decorador para server como "namespace" para os objetos buscados.
	 * @param strProcPattern
	 *            Padrão para filtrar nomes de procedures.
	 * @return <code>List</code> contendo os nomes (<code>String</code>) das procedures.
	 * @throws SQLException
	 *             Erros pegando informações do metaData fornecido.
	 */
	public static List getProceduresForDB( DatabaseMetaData metaData, String strDBName, String strSchema, String strProcPattern ) throws SQLException
	{
		if ( log.isDebugEnabled( ) )
		{
			log.debug( "getProceduresForDB:begin" );
		}
		ResultSet rs1 = null;
		try
		{
			// Column 3 of getProcedures is PROCEDURE_NAME. Overloaded procedures can appear more
			// than once.
			rs1 = metaData.getProcedures( strDBName, strSchema, strProcPattern );
			List listProcs = new ArrayList( );
			while ( rs1.next( ) )
			{
				listProcs.add( rs1.getString( 3 ) );
			}
			return listProcs;
		}
		finally
		{
			try
			{
				if ( rs1 != null )
				{
					rs1.close( );
				}
			}
			catch ( Throwable e )
			{
			}
		}
	}

	/**
	 * Retornar uma collection de <code>FieldInfo</code> para uma tabela do banco, através de seu
	 * metadata.
	 * 
	 * @param metaData
	 *            MetaData para o servidor vinculado ao ao qual o package faz parte.
	 * @param strDBName
	 *            Nome do database da tabela.
	 * @param strTableName
	 *            Nome da tabela.
	 * @param desc
	 *            Descritor do servidor, usado para mapear o tipo nativo para <code>JDBCType</code>.
	 * @return Coleção de <code>FieldInfo</code> contendo informações para os campos de uma
	 *         determinada tabela
	 * @throws SQLException
	 *             Erros pegando informações do metaData fornecido.
	 */
	public static List getFieldInfosForTable( DatabaseMetaData metaData, String strDBName, String strTableName, ServerDescriptor desc ) throws SQLException
	{
		if ( log.isDebugEnabled( ) )
		{
			log.debug( "getFieldInfosForTable:begin" );
		}
		ResultSet rs1 = null;
		try
		{
			// Escolherá se necessário a instância de JDBCType para o campo.
			List listFields = new ArrayList( );
			rs1 = metaData.getColumns( strDBName, null, strTableName, null );
			while ( rs1.next( ) )
			{
				// Columns follow the JDBC getColumns layout: 4 is COLUMN_NAME, 6 TYPE_NAME, 7
				// COLUMN_SIZE, 9 DECIMAL_DIGITS, 11 NULLABLE and 13 COLUMN_DEF. getInt returns 0
				// for SQL NULL.
				String strFieldName = rs1.getString( 4 ); // Campo 4 do metaData
															// é o nome do
															// campo.
				String strTypeName = rs1.getString( 6 ); // Campo 6 do metaData é
															// o tipo do campo.
				int size = rs1.getInt( 7 ); // Campo 7 é o tamanho.
				int precision = rs1.getInt( 9 ); // Campo 9 é a precisão do
													// campo.
				boolean bIsNullable = rs1.getInt( 11 ) != 0; // Campo 11 é se é
																// nulo ou não.
				Object oDefault = rs1.getObject( 13 ); // Campo 13 é o value
														// default.
				JDBCType type = desc.getJDBCTypeForNativeType( strTypeName );
				if ( type == null )
				{
					// strNewTypeName is computed but not used. The JDBCType below is built from
					// the original native type name.
					String strNewTypeName = JDBCType.getType( strTypeName );
					if ( strNewTypeName == null )
					{
						strNewTypeName = strTypeName;
					}
					type = new JDBCType( strTypeName );
				}
				FieldInfo fieldNew = new FieldInfo( strFieldName, type, strTypeName, size, precision, bIsNullable, oDefault );
				listFields.add( fieldNew );
			}
			return listFields;
		}
		finally
		{
			try
			{
				if ( rs1 != null )
				{
					rs1.close( );
				}
			}
			catch ( Throwable e )
			{
			}
		}
	}

	/**
	 * Retorna <code>List</code> com os campos <code>Field</code> que representam chave primária
	 * para uma instância de <code>Table</code>.
	 * 
	 * @param metaData
	 *            MetaData para o servidor vinculado ao ao qual o package faz parte.
	 * @param tbl
	 *            Table instanciado que possui referências aos fields de <code>FieldInfo</code> da
	 *            lista.
	 * @return Coleção de <code>Field</code> contendo as referências a FieldInfos para a Table.
	 * @throws SQLException
	 *             Erros pegando informações do metaData fornecido.
	 */
	public static List listPKsForTable( DatabaseMetaData metaData, Table tbl ) throws SQLException
	{
		if ( log.isDebugEnabled( ) )
		{
			log.debug( "listPKsForTable:begin" );
		}
		ResultSet rs1 = null;
		try
		{
			List listPKs = new ArrayList( );
			// Only the catalog is passed, with the DB name used as catalog and schema left null.
			// Each PK column is resolved through tbl.getField and may be null if it is not loaded.
			rs1 = metaData.getPrimaryKeys( tbl.getDb( ).getName( ), null, tbl.getName( ) );
			while ( rs1.next( ) )
			{
				String strFieldName = rs1.getString( 4 ); // Campo 4 do metaData
															// é o nome do
															// campo.
				Field fieldPK = tbl.getField( strFieldName );
				listPKs.add( fieldPK );
			}
			return listPKs;
		}
		finally
		{
			try
			{
				if ( rs1 != null )
				{
					rs1.close( );
				}
			}
			catch ( Throwable e )
			{
			}
		}
	}

	/**
	 * Retorna <code>List</code> com os índices para uma instância de <code>Table</code>.
	 * 
	 * @param metaData
	 *            MetaData para o servidor vinculado ao ao qual o package faz parte.
	 * @param tbl
	 *            <code>Table</code> instanciado que possui referências aos fields de
	 *            <code>FieldInfo</code> da lista.
	 * @return Coleção de <code>IndexInfo</code> que decorrem da referida tabela.
	 * @throws SQLException
	 *             Erros pegando informações do metaData fornecido.
	 */
	public static List getIndexInfosForTable( DatabaseMetaData metaData, Table tbl ) throws SQLException
	{
		if ( log.isDebugEnabled( ) )
		{
			log.debug( "getIndexInfosForTable:begin" );
		}
		ResultSet rs1 = null;
		try
		{
			Set setIndexes = new HashSet( );
			Map mapIndexName2Index = new HashMap( );
			rs1 = metaData.getIndexInfo( tbl.getDb( ).getName( ), null, tbl.getName( ), false, false );
			while ( rs1.next( ) )
			{
				String strFieldName = rs1.getString( 9 );
				Field fieldIndexed = tbl.getField( strFieldName );
				String strIndexName = rs1.getString( 6 );
				IndexInfo idx = null;
				if ( mapIndexName2Index.containsKey( strIndexName ) )
				{
					idx = ( IndexInfo ) mapIndexName2Index.get( strIndexName );
				}
				else
				{
					// Column 4 of getIndexInfo is NON_UNIQUE, so it is negated. Index-level
					// attributes are read only from the first row of each index name. Later rows
					// only add their column.
					boolean bUnique = !rs1.getBoolean( 4 );
					int type = rs1.getInt( 7 );
					boolean bAscendant  = "A".equals( rs1.getString( 10 ) );
					int cardinality = rs1.getInt( 11 );
					int pages = 0;
					try
					{
						// Column 12 is PAGES. It is read in its own try because some drivers fail
						// on it. The failure is logged and pages stays 0.
						pages = rs1.getInt( 12 );
					}
					catch ( Exception e )
					{
						log.debug( "generateIndexesForTable:erro pegando informação(campo 'pages', índice 12)", e );
					}
					idx = new IndexInfo( strIndexName, new ArrayList( ), tbl, bUnique, type, cardinality, bAscendant, pages );
					setIndexes.add( idx );
					mapIndexName2Index.put( strIndexName, idx );
				}
				// This debug call is not guarded by isDebugEnabled, so the string is built for
				// every row.
				log.debug( "getIndexInfosForTable:strIndexName = " + strIndexName + ", fieldIndexed = " + fieldIndexed + ", strFieldName = " + strFieldName );
				// Columns are appended in the order the driver returns rows, and that order
				// defines the order of the index fields. getIndexInfo is called with approximate =
				// false.
				idx.getIndexedFields( ).add( fieldIndexed );
			}
			// rs1 is closed and nulled on the normal path, so the finally block closes it only
			// after an exception.
			rs1.close( );
			rs1 = null;
			if ( log.isDebugEnabled( ) )
			{
				log.debug( "getIndexInfosForTable:end" );
			}
			// The Set holds one IndexInfo per name, and the map above is what guarantees that.
			// Copying the set to a list gives no defined order.
			return new ArrayList( setIndexes );
		}
		finally
		{
			try
			{
				if ( rs1 != null )
				{
					rs1.close( );
				}
			}
			catch ( Throwable e )
			{
			}
		}
	}

	/**
	 * Retorna <code>List</code> com as FKs de uma tabela, com base no resultado de seu metadata.
	 * 
	 * @param metaData
	 *            MetaData para o servidor vinculado ao ao qual o package faz parte.
	 * @param tbl
	 *            Tabela que terá seus dados retornados.
	 * @return <code>List</code> de <code>FKInfo</code> contendo as FKs.
	 * @throws SQLException
	 *             Erros pegando informações do metaData fornecido.
	 */
	public static List getFKsForTable( DatabaseMetaData metaData, Table tbl ) throws SQLException
	{
		if ( log.isDebugEnabled( ) )
		{
			log.debug( "getFKsForTable:begin" );
		}
		ResultSet rs1 = null;
		try
		{
			List listFKs = new ArrayList( );
			DB db = tbl.getDb( );
			// getImportedKeys returns the keys this table's columns reference. Columns 3/4 are the
			// primary-key side and 7/8 the foreign-key side, which is this table.
			rs1 = metaData.getImportedKeys( tbl.getDb( ).getName( ), null, tbl.getName( ) );
			while ( rs1.next( ) )
			{
				String strTableSrcName = rs1.getString( 7 ); // -- Campo 7 do
																// metaData é o
																// nome da
																// tabela.
				String strFieldSrcName = rs1.getString( 8 ); // -- Campo 8 do
																// metaData é o
																// nome do campo
																// na tabela.
				Field fieldSrc = tbl.getField( strFieldSrcName );
				String strTableDstName = rs1.getString( 3 ); // Campo 3 do
																// metaData é o
																// nome da tabela
																// vinculada.
				String strFieldDstName = rs1.getString( 4 ); // Campo 4 do
																// metaData é o
																// nome do campo
																// na tabela
																// vinculada.
				Table tblDst = db.getTable( strTableDstName );
				Field fieldDst = tblDst.getField( strFieldDstName );
				String strFkName = rs1.getString( 12 ); // Campo 12 do metaData é
														// o nome da FK.
				FKInfo fkNew = new FKInfo( strFkName, fieldSrc, fieldDst, tbl );
				listFKs.add( fkNew );
			}
			return listFKs;
		}
		finally
		{
			try
			{
				if ( rs1 != null )
				{
					rs1.close( );
				}
			}
			catch ( Throwable e )
			{
			}
		}
	}

	/**
	 * This wraps Class.forName so that a missing class surfaces as NoClassDefFoundError, an Error,
	 * rather than a checked exception. That allows its use in a static initializer.
	 */
	static Class loadClass( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage( ) );
		}
	}

	static Class	dbUtilClass;
}
