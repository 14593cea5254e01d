package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.DBManager;

/**
 * The standard DBManager: DefaultServerManager writes plain SQL for it.
 */
public class SimpleDBManager implements DBManager {
}
