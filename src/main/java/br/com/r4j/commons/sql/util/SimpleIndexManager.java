package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.IndexManager;

/**
 * The standard IndexManager: DefaultServerManager writes plain SQL for it.
 */
public class SimpleIndexManager implements IndexManager {
}
