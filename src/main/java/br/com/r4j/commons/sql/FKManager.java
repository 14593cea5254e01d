package br.com.r4j.commons.sql;

/**
 * Adapts the handling of foreign keys to one DBMS; the standard descriptors give a SimpleFKManager.
 */
public interface FKManager {
}
