package br.com.r4j.commons.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
* Esta interface centraliza toda operação de alteração feita num servidor de SGBD.
* Ou seja, é através desta interface que se cria e exclui todos os objetos referentes a
* BDs, tables, fields, etc.
*/
public interface ServerManager {
    public SQLManager getSQLManager();
    public Server getServer();

    public DB createDB(String strDbName) throws SQLException;

    public DB createDB(DB db) throws SQLException;

    public void deleteDB(DB db) throws SQLException;

    /**
     * Creates the table inside the given database and returns the Table describing what was
     * created.
     */
    public Table createTable(DB db, Table tbl) throws SQLException;

    /**
    *  Este método altera propriedades gerais da Table, como a descrição.
    *  Não altera uma coluna da table, uma coluna deve ser alterada pelo método
    *  updateField(Field fld).
    */
    public void updateTable(Table tbl) throws SQLException;

    /**
    *  Este método altera propriedades gerais da Table, como a descrição.
    *  Não altera uma coluna da table, uma coluna deve ser alterada pelo método
    *  updateField(Field fld).
    */
    public void updateTable(Table tbl, String strNewTblName) throws SQLException;

    /**
     * Replaces the primary key of the table with the fields in lstPks.
     */
    public void updatePks(Table tbl,List lstPks) throws SQLException;

    public void deleteTable(Table tbl) throws SQLException;

    public Field createField(Table tbl, Field fld) throws SQLException;

    public void updateField(Field fld) throws SQLException;

    public void updateField(Field fld, String strNewFldName) throws SQLException;

    public void deleteField(Field fld) throws SQLException;

    public Index createIndex(Table tbl, Index idx) throws SQLException;

    public void deleteIndex(Index idx) throws SQLException;

    /**
     * Builds a foreign key from a local field to a referenced field under the given constraint
     * name.
     */
    public FK createFK(Table tblFK, Field fldLocal, Field fldReferenced,
                       String strName) throws SQLException;
    public FK createFK(Table tblFK, FK fk) throws SQLException;

    public void deleteFK(FK fk) throws SQLException;

    /**
     * The controller map is passed to the implementation, which decides how connections are
     * tracked or reused with it.
     */
    public Connection getConnection(HashMap controller) throws SQLException;

     public  Connection getConnection(DB database,HashMap controller) throws SQLException; 

}
