package br.com.r4j.commons.sql;

/**
 * Adapts the handling of indexes to one DBMS; the standard descriptors give a SimpleIndexManager.
 */
public interface IndexManager {
}
