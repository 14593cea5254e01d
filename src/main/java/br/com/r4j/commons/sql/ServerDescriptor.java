package br.com.r4j.commons.sql;

/** Classe que coleta as informações para descrever um servidor de SGBD.
 */
public interface ServerDescriptor {
	/**
	 * Gives the managers that adapt SQL generation and metadata to one DBMS.
	 */
	public SQLManager getSQLManager();
	public JDBCType getJDBCTypeForNativeType(String strNativeType) ;
	public FieldManager getFieldManagerForJDBCType(JDBCType jdbcType) ;
	public TableManager getTableManager();
	public DBManager getDBManager();
	public IndexManager getIndexManagerForIndex(Index index);
	public FKManager getFKManager() ;
}
