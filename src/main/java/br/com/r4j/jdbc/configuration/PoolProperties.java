package br.com.r4j.jdbc.configuration;

import br.com.r4j.configurator.PropertiesHolder;

/**
 * Connection pool settings, filled from configuration properties by
 * ConnectionPoolPropertyHandler.
 * <p>
 * <i> Here is an example of the configuration file: <br>
 * <br>
 * pool.name = TheFirstInstanceTest<br>
 * pool.active = true<br>
 * #server.type = mysql<br>
 * server.url = localhost<br>
 * database.name = test<br>
 * user.name = test<br>
 * user.password = <br>
 * driver.class =com.ibm.db2.jcc.DB2Driver<br>
 * driver.url = jdbc:db2://db.example:50000/SAMPLE<br>
 * test.table = SYSIBM.SYSTABLES<br>
 * test.delay = 180<br>
 * connections.inicapacity = 3<br>
 * connections.maxcapacity = 12<br>
 * connections.incrate = 3<br>
 * connections.shrinktime = 60<br>
 * <i>
 * @see br.com.r4j.configurator.PropertiesHolder
 */
public final class PoolProperties extends PropertiesHolder {
    /**
     * Key suffixes. Each get...Key method prepends the caller's path prefix to one of them.
     */
    protected static final String JAVA_PROP_POOL_NAME_KEY = "pool.name";
    protected static final String JAVA_PROP_POOL_CLASS_KEY = "pool.class";
    protected static final String JAVA_PROP_POOL_ACTIVE_KEY = "pool.active";
    protected static final String JAVA_PROP_SERVER_URL_KEY = "server.url";
    protected static final String JAVA_PROP_DATABASE_NAME_KEY = "database.name";
    protected static final String JAVA_PROP_USER_KEY = "user.name";
    protected static final String JAVA_PROP_PASSWORD_KEY = "user.password";
    protected static final String JAVA_PROP_DRIVER_URL_KEY = "driver.url";
    protected static final String JAVA_PROP_DRIVER_CLASS_KEY = "driver.class";
    protected static final String JAVA_PROP_SERVER_TYPE_KEY = "server.type";
    protected static final String JAVA_PROP_TEST_TABLE_KEY = "test.table";
    protected static final String JAVA_PROP_TEST_DELAY_KEY = "test.delay";
    protected static final String JAVA_PROP_CONN_INICAP_KEY = "connections.inicapacity";
    protected static final String JAVA_PROP_CONN_MAXCAP_KEY = "connections.maxcapacity";
    protected static final String JAVA_PROP_CONN_INCRATE_KEY = "connections.incrate";
    protected static final String JAVA_PROP_CONN_SHRINKTIME_KEY = "connections.shrinktime";
    protected static final String JAVA_PROP_LOG_SQL_KEY = "log.sql";

    /**
     * The default pool class name.
     */
    protected static final String JAVA_PROP_POOL_CLASS_DEFAULT_VALUE = "br.com.r4j.jdbc.mysql.DriverBasedSQLConnectionPoolTask";

    private String strPoolName;

    private String strPoolClassName;

    /**
     * This initial value is overwritten by every constructor, so it never survives construction.
     */
    private String strActive = "FALSE";
    private String strServerType;

    private String strServerURL;

    private String strUserName;

    private String strPassword;

    private String strDatabaseName;

    private String strDriverUrl;

    private int iPoolInitialCapacity;

    private int iPoolMaxCapacity;

    private int iIncrementRate;

    private String strDriverClassName = null;

    private String strTestTableName;

    private int iTestDelay;

    private int iShrinkDelay;

    private boolean isLoggingSQL;
    
    private String strLogSQLClassBase;
    
    // ------------------------------------------------
    // Constructors
    // ------------------------------------------------
    public PoolProperties() {
        // Defaults for the no-argument form. Active is "true" here, while the initializer above
        // says "FALSE"; SQL logging is off because the class base is null.
        this("", "", "true", "localhost", "userdb", "", "");
    }

    /**
     * @param aPoolName
     * @param aPoolClassName
     * @param aActive
     * @param aServerURL
     * @param aDatabaseName
     * @param aUserName
     * @param aPasswordName
     */
    public PoolProperties(String aPoolName,
            String aPoolClassName, String aActive, String aServerURL,
            String aDatabaseName, String aUserName, String aPasswordName) {
        this(aPoolName, aPoolClassName, aActive, aServerURL, aDatabaseName,
                aUserName, aPasswordName, null);
    }
    

    /**
     * @param aPoolName
     * @param aPoolClassName
     * @param aActive
     * @param aServerURL
     * @param aDatabaseName
     * @param aUserName
     * @param aPasswordName
     * @param strLoggingSQLClassBase
     */
    public PoolProperties(String aPoolName,
            String aPoolClassName, String aActive, String aServerURL,
            String aDatabaseName, String aUserName, String aPasswordName,
            String strLoggingSQLClassBase) {
        // Settings not passed in get fixed defaults: server type "mysql", test delay 190, initial
        // capacity 3, max capacity 12, increment rate 3, shrink delay 60, and empty strings for
        // the driver URL, driver class and test table.
        super();
        this.strPoolName = aPoolName;
        this.strPoolClassName = aPoolClassName;
        this.strActive = aActive;
        this.strServerURL = aServerURL;
        this.strDatabaseName = aDatabaseName;
        this.strUserName = aUserName;
        this.strPassword = aPasswordName;
        this.strServerType = "mysql";
        this.strDriverUrl = "";
        this.strDriverClassName = "";
        this.strTestTableName = "";
        this.iTestDelay = 190;
        this.iPoolInitialCapacity = 3;
        this.iPoolMaxCapacity = 12;
        this.iIncrementRate = 3;
        this.iShrinkDelay = 60;
        // The flag and the class base are kept in step here and in setLogSQLClassBase: logging is
        // on exactly when the class base is non-null.
        this.isLoggingSQL = strLoggingSQLClassBase != null;
        this.strLogSQLClassBase = strLoggingSQLClassBase;
    }

    // ------------------------------------------------
    // Public methods
    // ------------------------------------------------
    /**
     * @return Returns the isLoggingSQL.
     */
    public boolean isLoggingSQL() {
        return isLoggingSQL;
    }

    /**
     * @return Returns the strLogSQLClassBase.
     */
    public String getLogSQLClassBase() {
        return strLogSQLClassBase;
    }

    /**
     * @param strLogSQLClassBase The strLogSQLClassBase to set.
     */
    public void setLogSQLClassBase(String strLogSQLClassBase) {
        this.strLogSQLClassBase = strLogSQLClassBase;
        // Passing null turns logging off; any non-null value, even "", turns it on.
        this.isLoggingSQL = strLogSQLClassBase != null;
    }
    
    /**
     * Returns the value of strPoolClassName.
     */
    public String getPoolClassName() {
        return strPoolClassName;
    }

    /**
     * Returns the value of strPoolName.
     */
    public String getPoolName() {
        return strPoolName;
    }

    /**
     * Returns whether strActive is "true", ignoring case.
     */
    public boolean isActive() {
        // Only "true" in any letter case counts; null, "yes" or "1" all give false, with no
        // exception.
        return "true".equalsIgnoreCase(strActive);
    }

    /**
     * @return Returns the strActive.
     */
    public String getIsActiveValue() {
        // The raw configured text, kept so callers can show what isActive was given.
        return strActive;
    }

    /**
     * Returns the value of strServerType.
     */
    public String getServerType() {
        return strServerType;
    }

    /**
     * Returns the value of strServerURL.
     */
    public String getServerURL() {
        return strServerURL;
    }

    /**
     * Returns the value of strDriverClassName.
     */
    public String getDriverClassName() {
        return strDriverClassName;
    }

    /**
     * Returns the value of strUserName.
     */
    public String getUserName() {
        return strUserName;
    }

    /**
     * Returns the value of strPassword.
     */
    public String getPassword() {
        return strPassword;
    }

    /**
     * Returns the value of strDatabaseName.
     */
    public String getDatabaseName() {
        return strDatabaseName;
    }

    /**
     * Returns the value of strTestTableName.
     */
    public String getTestTableName() {
        return strTestTableName;
    }

    /**
     * Returns the value of iTestDelay.
     */
    public int getTestDelay() {
        return iTestDelay;
    }

    /**
     * Returns the value of iPoolInitialCapacity.
     */
    public int getPoolInitialCapacity() {
        return iPoolInitialCapacity;
    }

    /**
     * Returns the value of iPoolMaxCapacity.
     */
    public int getPoolMaxCapacity() {
        return iPoolMaxCapacity;
    }

    /**
     * Returns the value of iIncrementRate.
     */
    public int getPoolIncrementRate() {
        return iIncrementRate;
    }

    /**
     * Returns the value of iShrinkDelay.
     */
    public int getShrinkDelay() {
        return iShrinkDelay;
    }

    /**
     * Sets the value of strPoolClassName.
     * 
     * @param aValue
     *            The value to assign strPoolClassName.
     */
    public void setPoolClassName(String aValue) {
        strPoolClassName = aValue;
    }

    /**
     * Sets the value of strDriverClassName.
     * 
     * @param aValue
     *            The value to assign strDriverClassName.
     */
    public void setDriverClassName(String aValue) {
        strDriverClassName = aValue;
    }

    /**
     * Sets the value of strPoolName.
     * 
     * @param aValue
     *            The value to assign strPoolName.
     */
    public void setPoolName(String aValue) {
        strPoolName = aValue;
    }

    /**
     * Sets the value of strActive.
     * 
     * @param aActive
     *            The value to assign strActive.
     */
    public void setActive(String aActive) {
        strActive = aActive;
    }

    /**
     * Sets the value of strActive.
     * 
     * @param aActive
     *            The value to assign strActive.
     */
    public void setActive(boolean aActive) {
        // Writes lowercase text, which isActive accepts because it ignores case.
        if (aActive)
            strActive = "true";
        else
            strActive = "false";
    }

    /**
     * Sets the value of strServerType.
     * 
     * @param aValue
     *            The value to assign strServerType.
     */
    public void setServerType(String aValue) {
        strServerType = aValue;
    }

    /**
     * Sets the value of strServerURL.
     * 
     * @param aValue
     *            The value to assign strServerURL.
     */
    public void setServerURL(String aValue) {
        strServerURL = aValue;
    }

    /**
     * Sets the value of strUserName.
     * 
     * @param aValue
     *            The value to assign strUserName.
     */
    public void setUserName(String aValue) {
        strUserName = aValue;
    }

    /**
     * Sets the value of strPassword.
     * 
     * @param aValue
     *            The value to assign strPassword.
     */
    public void setPassword(String aValue) {
        strPassword = aValue;
    }

    /**
     * Sets the value of strDatabaseName.
     * 
     * @param aValue
     *            The value to assign strDatabaseName.
     */
    public void setDatabaseName(String aValue) {
        strDatabaseName = aValue;
    }

    /**
     * Sets the value of strTestTableName.
     * 
     * @param aValue
     *            The value to assign strTestTableName.
     */
    public void setTestTableName(String aValue) {
        strTestTableName = aValue;
    }

    /**
     * Sets the value of iTestDelay.
     * 
     * @param aValue
     *            The value to assign iTestDelay.
     */
    public void setTestDelay(int aValue) {
        iTestDelay = aValue;
    }

    /**
     * Sets the value of iPoolInitialCapacity.
     * 
     * @param aValue
     *            The value to assign iPoolInitialCapacity.
     */
    public void setPoolInitialCapacity(int aValue) {
        iPoolInitialCapacity = aValue;
    }

    /**
     * Sets the value of iPoolMaxCapacity.
     * 
     * @param aValue
     *            The value to assign iPoolMaxCapacity.
     */
    public void setPoolMaxCapacity(int aValue) {
        iPoolMaxCapacity = aValue;
    }

    /**
     * Sets the value of iIncrementRate.
     * 
     * @param aValue
     *            The value to assign iIncrementRate.
     */
    public void setPoolIncrementRate(int aValue) {
        iIncrementRate = aValue;
    }

    /**
     * Sets the value of iShrinkDelay.
     * 
     * @param aValue
     *            The value to assign iShrinkDelay.
     */
    public void setShrinkDelay(int aValue) {
        iShrinkDelay = aValue;
    }

    /**
     * Returns the value of strDriverUrl.
     */
    public String getDriverUrl() {
        return strDriverUrl;
    }

    /**
     * Sets the value of strDriverUrl.
     * 
     * @param aValue
     *            The value to assign strDriverUrl.
     */
    public void setDriverUrl(String aValue) {
        strDriverUrl = aValue;
    }

    /**
     * Returns a printable listing of the pool settings; the password is
     * masked.
     */
    public String toString() {
        String strRetVal = "PoolProperties:\n";
        strRetVal += "\tstrPoolClassName = " + strPoolClassName + "\n";
        strRetVal += "\tstrServerType = " + strServerType + "\n";
        strRetVal += "\tstrServerURL = " + strServerURL + "\n";
        strRetVal += "\tstrUserName = " + strUserName + "\n";
        strRetVal += "\tstrPassword = " + (strPassword == null ? null : "****") + "\n";
        strRetVal += "\tstrDriverUrl = " + strDriverUrl + "\n";
        strRetVal += "\tstrDatabaseName = " + strDatabaseName + "\n";
        strRetVal += "\tstrTestTableName = " + strTestTableName + "\n";
        strRetVal += "\tiTestDelay = " + iTestDelay + "\n";
        strRetVal += "\tiPoolInitialCapacity = " + iPoolInitialCapacity + "\n";
        strRetVal += "\tiPoolMaxCapacity = " + iPoolMaxCapacity + "\n";
        strRetVal += "\tiIncrementRate = " + iIncrementRate + "\n";
        strRetVal += "\tiShrinkDelay = " + iShrinkDelay + "\n";
        strRetVal += "\tstrLogSQLClassBase = " + strLogSQLClassBase + "\n";
        return strRetVal;
    }

    /**
     * These key builders do plain concatenation, with no separator added and no null check; a null
     * prefix turns into the text "null".
     */
    public static String getNameKey(String strPath) {
        return strPath + JAVA_PROP_POOL_NAME_KEY;
    }

    public static String getPoolActiveKey(String strPath) {
        return strPath + JAVA_PROP_POOL_ACTIVE_KEY;
    }

    public static String getDriverUrlKey(String strPath) {
        return strPath + JAVA_PROP_DRIVER_URL_KEY;
    }

    public static String getDriverClassKey(String strPath) {
        return strPath + JAVA_PROP_DRIVER_CLASS_KEY;
    }

    public static String getPoolClassKey(String strPath) {
        return strPath + JAVA_PROP_POOL_CLASS_KEY;
    }

    public static String getPoolServerUrlKey(String strPath) {
        return strPath + JAVA_PROP_SERVER_URL_KEY;
    }

    public static String getPoolDatabaseNameKey(String strPath) {
        return strPath + JAVA_PROP_DATABASE_NAME_KEY;
    }

    public static String getPoolUserKey(String strPath) {
        return strPath + JAVA_PROP_USER_KEY;
    }

    public static String getPoolPasswordKey(String strPath) {
        return strPath + JAVA_PROP_PASSWORD_KEY;
    }

    public static String getPoolServerTypeKey(String strPath) {
        return strPath + JAVA_PROP_SERVER_TYPE_KEY;
    }

    public static String getPoolTestTableKey(String strPath) {
        return strPath + JAVA_PROP_TEST_TABLE_KEY;
    }

    public static String getPoolTestDelayKey(String strPath) {
        return strPath + JAVA_PROP_TEST_DELAY_KEY;
    }

    public static String getPoolInitialCapacityKey(String strPath) {
        return strPath + JAVA_PROP_CONN_INICAP_KEY;
    }

    public static String getPoolMaximumCapacityKey(String strPath) {
        return strPath + JAVA_PROP_CONN_MAXCAP_KEY;
    }

    public static String getPoolGrowingRateKey(String strPath) {
        return strPath + JAVA_PROP_CONN_INCRATE_KEY;
    }

    public static String getLogSQLKey(String strPath) {
        return strPath + JAVA_PROP_LOG_SQL_KEY;
    }
    
    /**
     * Reads "connections.shrinktime"; the getter name differs from the key name.
     */
    public static String getPoolShrinkingDelayKey(String strPath) {
        return strPath + JAVA_PROP_CONN_SHRINKTIME_KEY;
    }
}
