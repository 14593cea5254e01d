package br.com.r4j.commons.sql;

/**
 * Adapts the handling of databases to one DBMS; the standard descriptors give a SimpleDBManager.
 */
public interface DBManager {
}
