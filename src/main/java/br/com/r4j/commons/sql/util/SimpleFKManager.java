package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.FKManager;

/**
 * The standard FKManager: DefaultServerManager writes plain SQL for it.
 */
public class SimpleFKManager implements FKManager {
}
