package br.com.r4j.commons.sql;

/**
 * Adapts the handling of tables to one DBMS; the standard descriptors give a SimpleTableManager.
 */
public interface TableManager {
}
