package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.TableManager;

/**
 * The standard TableManager: DefaultServerManager writes plain SQL for it.
 */
public class SimpleTableManager implements TableManager {
}
