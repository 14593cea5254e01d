/*
 * Contract for a named database object that reports its kind as one of the numeric codes 1 through
 * 9 declared here and returns a ServerManager, a call that may throw SQLException.
 */
package br.com.r4j.commons.sql;

import java.sql.SQLException;

public interface DBObject{
	public final static int SERVER = 1;
	public final static int DB = 2;
	public final static int TABLE = 3;
	public final static int FIELD = 4;
	public final static int FK = 5;
	public final static int INDEX = 6;
	public final static int PROCEDURE = 7;
	public final static int FUNCTION = 8;
	public final static int TRIGGER = 9;
	
	
	public String getName();
	public int getDbObjectType();
	public ServerManager getServerManager() throws SQLException;
}
