/*
 * Keeps a pool of JDBC connections that is configured from PoolProperties. setPoolProperties reads
 * the settings and builds the connection URL. startPool opens the first connections and starts the
 * shrink timer, and also the test timer when a test table is set. Callers then take connections
 * with getConnection and hand them back with releaseConnection. A connection is either free in
 * listFreeConn, handed out in setUsedConn, or marked in setInvalidConn, and all three collections
 * are guarded by locking listFreeConn. Each pooled connection is a ProxyConnection, wrapped in a
 * LogWrapperConnection when SQL logging is on. setPoolProperties must run before startPool or
 * getConnection, because the collections and the URL are created there.
 */
package br.com.r4j.jdbc;

import br.com.r4j.jdbc.configuration.PoolProperties;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DriverBasedSQLConnectionPoolTask implements
        ConnectionPoolTask {
    private static Log log = LogFactory.getLog(DriverBasedSQLConnectionPoolTask.class.getName());
    /**
     * Source of every setting, and the only source for the values read live, such as max capacity
     * and test table name; a null here makes most public methods throw.
     */
    private PoolProperties myPoolProperties = null;
    /**
     * Capped to the pool max capacity in loadPoolParams; it is also the floor that doShrinking
     * will not shrink below, together with incRate.
     */
    private int initialNumberOfConnections = -1;

    /**
     * Used both as the batch size when the pool grows and as the most connections one doShrinking
     * call may close.
     */
    private int incRate = -1;

    /**
     * In minutes; a negative configured value becomes 60 in loadPoolParams.
     */
    private int shrinkDelay = -1;

    /**
     * In seconds; a negative configured value becomes 190 in loadPoolParams.
     */
    private int testDelay = -1;

    private String strConnURL = "";

    /**
     * Set before the load is attempted, so a failed load is not retried by every
     * createNewConnection call.
     */
    private boolean bTriedToLoadDriver = false;

    private String strDriverClassName = "";

    private Driver myDriver = null;

    private String strUserName = null;
    private String strUserPass = null;

    /**
     * Free connections; getConnection takes from index 0, while shrinking and testing take from
     * the end. This list is also the monitor that guards setUsedConn and setInvalidConn.
     */
    private ArrayList listFreeConn = null;

    /**
     * Connections currently handed out; releaseConnection and removeConnection check membership
     * here to decide what to do with a returned connection.
     */
    private HashSet setUsedConn = null;

    /**
     * Returned connections found in this set are closed rather than pooled, and each is cleared on
     * close or invalidatePool.
     */
    private HashSet setInvalidConn = null;


    private TimerTask tmrTaskTestTrigger = null;

    /**
     * Test period in milliseconds, derived from testDelay in setTestingTimer.
     */
    private long iTestDelay = -1;

    private Timer tmrTest = null;

    /**
     * Compared against the current free count in doTesting to decide whether the test timer is
     * rebuilt.
     */
    private int iListFreeConnLastSize = -1;


    private TimerTask tmrTaskShrinkTrigger = null;

    /**
     * Shrink period in milliseconds, derived from shrinkDelay in initShrinkingTimer.
     */
    private long iShrinkDelay = -1;


    private Timer tmrShrink = null;

    /**
     * Stays true only when the configured SQL logger has debug enabled, and it decides both how
     * connections are wrapped and how getProxy unwraps them.
     */
    private boolean isLoggingSQL;

    private String strLogSQLClassBase;

    private String strLogClass = null;

    private Log logSQL = null;

    private String strServerType = "unknown";


    /**
     * Must be called before startPool: loadPoolParams fills the settings and creates the
     * collections on this first call.
     */
    public void setPoolProperties(PoolProperties aProps)
    {
        myPoolProperties = aProps;
        loadPoolParams();
    }

    public String getPoolServerType()
    {
        return strServerType;
    }

    /**
     * Loads the driver at once, so bTriedToLoadDriver is already true and createNewConnection will
     * not load strDriverClassName later.
     */
    public DriverBasedSQLConnectionPoolTask(String aDriverName) {

        if (log.isDebugEnabled())
        {
            log.debug("criando o pool para o driver: " + aDriverName);
        }

        loadDriver(aDriverName);
    }

    /**
     * bTriedToLoadDriver stays false here, so the first createNewConnection still calls loadDriver
     * with the configured class name.
     */
    public DriverBasedSQLConnectionPoolTask(Driver aDriver) {
        myDriver = aDriver;
    }

    public DriverBasedSQLConnectionPoolTask()
    {
        myDriver = null;
    }

    protected void loadDriver(String strDriverName)
    {
        bTriedToLoadDriver = true;
        try
        {
            // The instance is created by reflection, so the class needs a public no-argument
            // constructor. A failure is logged and leaves myDriver unchanged, and it does not stop
            // the pool.
            myDriver = (Driver) Class.forName(strDriverName).newInstance();
        }
        catch (Exception e)
        {
            log.warn("Não foi possível carregar o driver " + strDriverName + " no momento.", e);
        }
    }


    private void loadPoolParams()
    {
        if (log.isDebugEnabled())
            log.debug("loadPoolParams(): start");

        
        // For an inactive pool the method returns before the collections are created, so they stay
        // null and later pool calls on them would throw NullPointerException.
        if (!myPoolProperties.isActive())
        {
            if (log.isDebugEnabled())
                log.debug("pool não ativo");
            return;
        }
        
        strServerType = myPoolProperties.getServerType();
        testDelay = myPoolProperties.getTestDelay();
        initialNumberOfConnections = myPoolProperties.getPoolInitialCapacity();
        incRate = myPoolProperties.getPoolIncrementRate();
        shrinkDelay = myPoolProperties.getShrinkDelay();
        strDriverClassName = myPoolProperties.getDriverClassName();
        strUserName = myPoolProperties.getUserName();
        strUserPass = myPoolProperties.getPassword();

        // Example: an initial capacity of 10 with a max of 8 opens 8 connections at start.
        if (initialNumberOfConnections > myPoolProperties.getPoolMaxCapacity()) {
            initialNumberOfConnections = myPoolProperties.getPoolMaxCapacity();
        }
        if (testDelay < 0) {
            testDelay = 190;
        }
        if (shrinkDelay < 0) {
            shrinkDelay = 60;
        }

        // An explicit driver URL wins; otherwise the URL is built from the server settings
        if (myPoolProperties.getDriverUrl() != null && myPoolProperties.getDriverUrl().trim().length() > 5) {
            strConnURL = myPoolProperties.getDriverUrl();
        }
        else if (myPoolProperties.getServerType() != null) {
           strConnURL = "jdbc:" + myPoolProperties.getServerType() + "://"
                           + myPoolProperties.getServerURL() + "/" + myPoolProperties.getDatabaseName()
                           + "?user=" + myPoolProperties.getUserName()
                           + "&password=" + myPoolProperties.getPassword();
        } else {
           // With no server type the mysql scheme is used, in the same format as above.
           strConnURL = "jdbc:mysql://"
                           + myPoolProperties.getServerURL() + "/" + myPoolProperties.getDatabaseName()
                           + "?user=" + myPoolProperties.getUserName()
                           + "&password=" + myPoolProperties.getPassword();
        }

        // The collections are built only once, so reloadConfiguration keeps the connections
        // already pooled while the other settings change.
        if (listFreeConn == null) {
            listFreeConn = new ArrayList(myPoolProperties.getPoolMaxCapacity());
            setUsedConn  = new HashSet(myPoolProperties.getPoolMaxCapacity() * 6, (float) 0.25);
            setInvalidConn = new HashSet();
        }

        isLoggingSQL = myPoolProperties.isLoggingSQL();

        log.debug("myPoolProperties.isLoggingSQL(): "+myPoolProperties.isLoggingSQL());

        if (isLoggingSQL)
        {
            strLogSQLClassBase = myPoolProperties.getLogSQLClassBase();
            log.debug("myPoolProperties.strLogClass: "+strLogClass);
            strLogClass = strLogSQLClassBase;
            logSQL = LogFactory.getLog(strLogClass);

            // Leaves isLoggingSQL true only if that logger would actually print debug output, so
            // connections are wrapped only when their SQL would be logged.
            isLoggingSQL = logSQL.isDebugEnabled();

            log.debug("myPoolProperties.isLoggingSQL: "+isLoggingSQL);
        }

        if (log.isDebugEnabled())
        {
            log.debug("parâmetros passados: ");
            log.debug("\t:" + myPoolProperties.toString());
            log.debug("\tinitialNumberOfConnections: " + initialNumberOfConnections);
            log.debug("\tmyPoolProperties.getPoolMaxCapacity(): " + myPoolProperties.getPoolMaxCapacity());
            log.debug("\tincRate: " + incRate);
            log.debug("\tisLoggingSQL: " + isLoggingSQL);
            log.debug("\tshrinkDelay: " + shrinkDelay);
            log.debug("\ttestDelay: " + testDelay);
            log.debug("\ttestTable: " + myPoolProperties.getTestTableName());
            log.debug("loadPoolParams(): end");
        }
    }


    /**
     * Any SQLException stops the loop, but the connections already created stay in listFreeConn.
     */
    private void initPoolOfConnections() throws SQLException {

        for (int i = 0; i < initialNumberOfConnections; i++) {
            listFreeConn.add(createNewConnection());
        }
        if (log.isDebugEnabled())
            log.debug("pool inicializado com " + initialNumberOfConnections + "conexões");
    }

    public void initShrinkingTimer() {
        tmrTaskShrinkTrigger = new TimerTaskShrinkTrigger(this);
        // Minutes are converted to milliseconds; the default of 60 gives 3,600,000 ms, used as
        // both the first delay and the period.
        iShrinkDelay = (long) (shrinkDelay * 1000L * 60L);
        // A daemon timer, so it does not keep the JVM alive.
        tmrShrink = new Timer(true);
        setShrinkingTimer();
    }

    public String getPoolName()
    {
        return myPoolProperties.getPoolName();
    }

    public void setShrinkingTimer() {
        // Throws IllegalStateException if the task is already scheduled or the timer has been
        // cancelled, so this call is only valid once for each timer built in initShrinkingTimer.
        tmrShrink.scheduleAtFixedRate(tmrTaskShrinkTrigger, iShrinkDelay,
                iShrinkDelay);
    }

    public void doShrinking() { 
        int i;
        int maxShrinking = incRate;

        synchronized (listFreeConn) {
            i = maxShrinking;
            // Closes at most incRate connections per call and never brings the free count below
            // initial+incRate. Example: initial 5, incRate 3 and 12 free gives three closes,
            // leaving 9.
            while ( (i-- > 0)
                        && (listFreeConn.size() > (initialNumberOfConnections + incRate))) 
            {
                try  {

                    // Removes from the end, which is the opposite end from where getConnection
                    // takes, and closes the real connection through the proxy.
                    getProxy( (Connection) listFreeConn.remove ( listFreeConn.size ()-1 )).reallyClose ();

                    if (log.isDebugEnabled())
                       log.debug ("Conexão eliminada do pool por encolhimento. free conns: " + listFreeConn);
                    
                } catch (SQLException exp) {
                    log.error("Exceção fechando uma conexão durante retração automática do pool",exp);
                	exp.printStackTrace();
                }
            }
        }
    }

    public void initTestingTimer() {
        tmrTaskTestTrigger = new TimerTaskTestTrigger(this);
        tmrTest = new Timer(true);
        setTestingTimer();
    }

    public void setTestingTimer() {
        try {
            // Seconds are converted to milliseconds; the default of 190 gives 190,000 ms.
            iTestDelay = testDelay * 1000L;
            tmrTest.scheduleAtFixedRate(tmrTaskTestTrigger, iTestDelay,
                    iTestDelay);

            if (log.isDebugEnabled())
                log.debug("setTestingTimer(): iTestDelay = " + iTestDelay);

        } catch (Exception e) {
            log.error("erro", e);
        }
    }

    /**
     * Tests one free connection per run. If that test fails, every free connection is tested and
     * only the good ones are kept.
     */
    public void doTesting() {

        boolean bCancelTimer = false;
        Connection connToTest = null;

        if (listFreeConn.size() == 0) {
            return;
        }

        int compValue = (iListFreeConnLastSize - listFreeConn.size());
        // Absolute change in the free count. Example: a last size of 10 and 2 free now give 8;
        // with initial 5 and incRate 1 the threshold is 7, so the timer is rebuilt.
        compValue = (compValue > 0 ? compValue : -compValue);

        // If the free count moved by more than initial+2*incRate, the timer is cancelled here. It
        // is rebuilt at the end with a new task, because a cancelled Timer accepts no new tasks and
        // its task cannot be scheduled again.
        if (compValue > (initialNumberOfConnections + (incRate * 2))) {
            bCancelTimer = true;
            tmrTest.cancel();
        }

        synchronized (listFreeConn) {

        	// The size is checked again under the lock because getConnection may have emptied the
        	// list since the first check; the timer is still rebuilt if it was cancelled.
        	if (listFreeConn.size() == 0) {
        	    if (bCancelTimer)
        	        initTestingTimer();
        	    return;
        	}
        	// The connection is taken out of the list while it is tested, so getConnection cannot
        	// hand it out during the test.
        	connToTest = (Connection) listFreeConn.remove ( listFreeConn.size ()-1);
            
        }

        try {
            // The test runs outside the lock so that a slow query does not block getConnection or
            // releaseConnection.
            testConn(connToTest);
        } catch (SQLException ex) {
            log.error("Exceção testando conexão: " + ex.getErrorCode(), ex);
            log.error("free conns: " + listFreeConn.size());
            try {
                ProxyConnection c = null;

                    c = getProxy(connToTest);

                c.reallyClose();
            } catch (Exception exx) {
                log.error("Erro fechando a conexão", exx);
            }

            // Cleared so that the step after this block does not put the failed connection back.
            connToTest = null;

            // one connection failed: test all free ones and keep only the good ones
            synchronized (listFreeConn) {
                ArrayList listInTest = new ArrayList();

                while (listFreeConn.size() > 0) {
                    Connection connToTestTmp = (Connection) listFreeConn.remove ( listFreeConn.size ()-1);
                    try {
                        testConn(connToTestTmp);
                        listInTest.add(connToTestTmp);
                    } catch (SQLException exx) {
                        log.error("Exceção testando conexão: " + exx.getErrorCode(), exx);

                        try  {
                            ProxyConnection cc = null;

                                cc = getProxy(connToTestTmp);

                            cc.reallyClose();
                        } catch (Exception exxx) {
                            log.error("Erro fechando a conexão", exxx);
                        }
                    }
                }

                while (listInTest.size() > 0) {
                    // Taking items from the end of listInTest and inserting each at index 0 keeps
                    // the surviving connections in their original order.
                    listFreeConn.add(0, listInTest.remove ( listInTest.size ()-1));
                }
            }
        }

        synchronized (listFreeConn) {
            if (connToTest != null) {
                // A connection that passed the test goes back at the front, where getConnection
                // takes next.
                listFreeConn.add(0, connToTest);
            }
        }

        if (bCancelTimer) {
            initTestingTimer();
        }
    }

    /**
     * Returns false without opening anything when the pool is already at max capacity, which tells
     * getConnection to open an unpooled extra connection.
     */
    private boolean addConnectionsToPoolOfConnections() throws SQLException
    {
        synchronized (listFreeConn)
        {
            int totalConns = listFreeConn.size() + setUsedConn.size();
            if (totalConns >= myPoolProperties.getPoolMaxCapacity()) {
                log.warn("Número máximo de conexões no pool já alcançado: " + totalConns + ". Retornando sem alocar mais ...");
                return false;
            }

            // Grows by incRate, or by just enough to reach the max. Example: max 20, total 18 and
            // incRate 5 give 2.
            int max  = ((totalConns + incRate) < myPoolProperties.getPoolMaxCapacity())? incRate : (myPoolProperties.getPoolMaxCapacity() - totalConns);

            for (int i = 0; i < max; i++) {

                Connection conn = createNewConnection();

                if (log.isDebugEnabled())
                    log.debug("addConnectionsToPoolOfConnections: conn being added: " + conn);

                listFreeConn.add(conn);
            }

            if (log.isDebugEnabled())
                log.debug("adicionadas " + max + "conexões no pool. listFreeConn.size() = " + listFreeConn.size());

            return true;
        }
    }


    /**
     * Connections are opened through DriverManager with the built URL, and with the configured
     * user and password when a user name is set.
     */
    protected Connection createNewConnection() throws SQLException {
        Connection retConn = null;
        if (!bTriedToLoadDriver)
            loadDriver(strDriverClassName);

        if (isLoggingSQL)
        {
            if (strUserName != null)
                retConn = new LogWrapperConnection(new ProxyConnection(DriverManager.getConnection(strConnURL, strUserName, strUserPass), this), logSQL);
            else
                retConn = new LogWrapperConnection(new ProxyConnection(DriverManager.getConnection(strConnURL),this), logSQL);
        }
        else
        {
            if (strUserName != null)
                retConn = new ProxyConnection(DriverManager.getConnection(strConnURL, strUserName, strUserPass), this);
            else
                retConn = new ProxyConnection(DriverManager.getConnection(strConnURL), this);
        }

        return retConn;
     }


    private void testConn(Connection conn) throws SQLException
    {
        Statement sts = null;
        ResultSet rs = null;

        try
        {
            sts = conn.createStatement();
            // Success only means the query ran on the test table; the count is never read.
            rs = sts.executeQuery("SELECT count(*) FROM " + myPoolProperties.getTestTableName());
        }
        catch (SQLException e)
        {
            log.error("query: SELECT count(*) FROM " + myPoolProperties.getTestTableName());
            // The original exception is rethrown after logging, so callers can close and discard
            // the connection.
            throw e;
        }
        finally
        {
            // Each close is done separately and its errors are ignored, so a failed close neither
            // hides the query error nor skips the other close.
            try
            {
                if (rs != null)
                    rs.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                if (sts != null)
                    sts.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    public void startPool() {

        if (log.isDebugEnabled())  {
            log.debug("startPool(): begin");
        }

        try {
            initPoolOfConnections();
            // The test timer starts only when a test table name is set; without one, free
            // connections are never tested.
            if(myPoolProperties.getTestTableName() != null
        		&& !myPoolProperties.getTestTableName().equals(""))
        		initTestingTimer();

            // If initPoolOfConnections throws, this line is skipped, so neither timer runs.
            initShrinkingTimer();
        } catch (SQLException ex) {
            log.error("startPool():Exceção durante a inicialização do pool", ex);
        }

        if (log.isDebugEnabled())  {
            log.debug("startPool(): end");
        }

        Thread threadShutdown = new Thread(new ShutdownTimerRunnable());
        // The hook cancels both timers when the JVM exits.
        Runtime.getRuntime().addShutdownHook(threadShutdown);
        threadShutdown.setDaemon(true);
    }

    /**
     * Cancels the two timers only; it does not close any connection.
     */
    class ShutdownTimerRunnable implements Runnable {
        public void run() {
            log.debug("ShutdownTimerRunnable:run");
            try {

                if (tmrTest != null) {
                    tmrTest.cancel();
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }

            try {

                if (tmrShrink != null) {
                    tmrShrink.cancel();
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
            log.debug("ShutdownTimerRunnable:saindo ...");

        }
    }

    /**
     * Returns false instead of throwing, so callers can check a connection without handling
     * SQLException.
     */
    public boolean testConnection(Connection conn) {
        boolean bOk = false;
        try {
            testConn(conn);
            bOk = true;
        } catch (SQLException e) {
            bOk = false;
            log.error("Exceção testando conexão: " + e.getErrorCode(), e);
        }
        return bOk;
    }

    /**
     * A connection not in setUsedConn is left open, and only a warning is logged.
     */
    public void removeConnection(Connection conn) throws SQLException {
        synchronized (listFreeConn) {
            if (!setUsedConn.contains(conn)) {
                log.warn("Conexão que não está no pool está sendo requisitada para retirarda do pool ...");
                return;
            }

            setUsedConn.remove(conn);
        }
        // The real close runs outside the lock, so a slow close does not block other pool calls.
        getProxy(conn).reallyClose();

    }

    public Connection getConnection() throws SQLException
    {
        Connection conn = null;

        synchronized (listFreeConn)
        {
            if (listFreeConn.size() > 0)
            {
                // Free connections are handed out from the front.
                conn = (Connection) listFreeConn.remove ( 0);
            }
            else if (!addConnectionsToPoolOfConnections())
            {
                // When the pool is full, an extra connection is opened. It is still put in
                // setUsedConn, so the counts can exceed max capacity.
                conn = createNewConnection();
                log.warn("Pool cheio(limite: " + myPoolProperties.getPoolMaxCapacity() + "). Conexão extra sendo retornada. setUsedConn.size(): " + (setUsedConn.size()+1));
            }
            else
            {
                conn = (Connection) listFreeConn.remove (0);
            }

            // Every connection handed out is recorded here, including an extra one, so
            // releaseConnection can recognise it.
            setUsedConn.add(conn);

            log.debug("getConnection: "+conn.hashCode()+ " -> current max open conns: "+ (listFreeConn.size() + setUsedConn.size() + setInvalidConn.size()));

        }
        return conn;
    }


    public void invalidatePool()
    {
        Iterator itConns = null;
        
        if (log.isDebugEnabled())
            log.warn("invalidatePool");
        
        // All three collections are closed and cleared under one lock. A connection still held by
        // a caller is closed under it, and when it is returned it is no longer in setUsedConn.
        synchronized(listFreeConn)
        {
            itConns = listFreeConn.iterator();
            while (itConns.hasNext())
            {
                try
                {
                    Connection conn = (Connection)itConns.next();
                    getProxy(conn).reallyClose();
                }
                catch (Exception ex)
                {
                    log.error("Ocorreu um problema fechando conexão durante invalidação", ex);
                }
            }
            
            itConns = setUsedConn.iterator();
            while (itConns.hasNext())
            {
                try
                {
                    Connection conn = (Connection)itConns.next();
                    getProxy(conn).reallyClose();
                }
                catch (Exception ex)
                {
                    log.error("Ocorreu um problema fechando conexão durante invalidação", ex);
                }
            }
            
            itConns = setInvalidConn.iterator();
            while (itConns.hasNext())
            {
                try
                {
                    Connection conn = (Connection)itConns.next();
                    getProxy(conn).reallyClose();
                }
                catch (Exception ex)
                {
                    log.error("Ocorreu um problema fechando conexão durante invalidação", ex);
                }
            }
            
            setInvalidConn.clear();
            setUsedConn.clear();
            listFreeConn.clear();
        }
    }
    
    public void reloadConfiguration()
    {
        loadPoolParams();
    }
    
    public void forceTest()
    {
        doTesting();
    }

    public void releaseConnection(Connection aConn)
    {
        log.debug(("releaseConnection: "+aConn.hashCode()));

        if (log.isDebugEnabled())
        {
        }

        // This membership check runs without the lock; the close and removal inside run with it.
        if (setInvalidConn.contains(aConn))
        {
            synchronized(listFreeConn)
            {
                try
                {
                    log.warn("Conexão invalidada sendo retornada. Será eliminada ...");

                    if (aConn.isClosed())
                        log.info("A conexão já estava fechada.");
                    else
                        getProxy(aConn).reallyClose();

                    setInvalidConn.remove(aConn);
                }
                catch (SQLException ex)
                {
                    log.warn("Ocorreu um problema fechando uma conexão extra", ex);
                }
            }
         
        }
        else if (setUsedConn.contains(aConn) == false) 
        {
            
            synchronized(listFreeConn)
            {
                log.error("Conexão retornada já foi retornada anteriormente ou não faz parte do pool");

                // A connection already in the free list is a double return. It is dropped only if
                // it reports closed or the check fails, and the method returns either way.
                if (listFreeConn.contains(aConn))
                {

                    log.error("A conexão já havia sido retornada!!");

                    try
                    {
                        if (aConn.isClosed()) {

                            log.info("A conexão parece estar fechada. Será eliminada da lsita de livres.");
                            listFreeConn.remove(aConn);
                        }
                    } catch (SQLException ex)
                    {
                        log.error("Erro!", ex);
                        listFreeConn.remove(aConn);
                    }


                    if (log.isDebugEnabled())
                    {
                    }

                    return;
                }
            }
        }

        // A connection that is neither used nor free also reaches this point, so it is pooled or
        // closed like a normal return.
        synchronized(listFreeConn)
        {
            setUsedConn.remove(aConn);
            // After the removal above, the connection is kept only if used plus free is still
            // below max. Example: max 10 with 6 used and 4 free after the removal gives 10, so the
            // connection is closed.
            if (((setUsedConn.size() + listFreeConn.size()) < myPoolProperties.getPoolMaxCapacity()))
            {
                try
                {
                    if (aConn.isClosed())
                    {
                        log.info("Uma conexão já fechada foi retornada ao Pool. Conexão sendo eliminada.");
                        // An exception is created and caught only so that the caller's stack trace
                        // is logged, which shows where the closed connection was returned from.
                        try { throw new Exception("trace"); } catch (Exception e) { log.info("trace:", e); }
                    }
                    else
                    {
                        // Warnings are cleared so that the next borrower does not see those left
                        // by the previous one.
                        aConn.clearWarnings();
                        listFreeConn.add(aConn);
                    }
                }
                catch (SQLException ex)
                {
                    log.error("A conexão foi devolvida bichada para o pool! Será eliminada", ex);
                    try
                    {
                        ProxyConnection proxyConn = null;

                        // The proxy is unwrapped here in the same way as in getProxy.
                        if (isLoggingSQL)
                           proxyConn = (ProxyConnection)((WrapperConnection)aConn).getWrappedConnection();
                        else
                           proxyConn = (ProxyConnection) aConn;

                        proxyConn.reallyClose();
                    }
                    catch (SQLException ex1)
                    {
                        log.warn("Ocorreu um problema fechando uma conexão extra", ex1);
                    }
                }
            } else
            {
                log.debug("Conexaação em excesso sendo elimiada. Máximo permitido: " + myPoolProperties.getPoolMaxCapacity() + "Total alocado atualmente: " + (setUsedConn.size() + listFreeConn.size()));
                try
                {
                    if (log.isDebugEnabled())
                        log.debug("Really closing it");
                    getProxy(aConn).reallyClose();
                }
                catch (SQLException ex)
                {
                    log.warn("Ocorreu um problema fechando uma conexão extra", ex);
                }
            }
        }
    }

    /**
     * Closes every connection in all three collections and then cancels both timers; a caller
     * still holding a connection will have it closed under them.
     */
    public void close() {
        
        ProxyConnection conn = null;

        log.debug("fechando o pool para o driver: " + (myDriver != null ? myDriver.getClass().getName() : strDriverClassName));

        Iterator itConn = listFreeConn.iterator();
        while (itConn.hasNext()) {
            conn = null;

            if (isLoggingSQL)
               conn = (ProxyConnection) ( (WrapperConnection) itConn.next()).getWrappedConnection();
            else
               conn = (ProxyConnection) itConn.next();

            try { conn.reallyClose(); } catch (SQLException ex) { log.error("Pau fechando uma conexão livre!!: " + ex); }
        }
        listFreeConn.clear();

        itConn = setUsedConn.iterator();
        while (itConn.hasNext())
        {
            conn = null;

            if (isLoggingSQL)
               conn = (ProxyConnection) ( (WrapperConnection) itConn.next()).getWrappedConnection();
            else
               conn = (ProxyConnection) itConn.next();

            try { conn.reallyClose(); } catch (SQLException ex) { log.error("Pau fechando uma conexão alocada!!: " + ex); }
        }

        setUsedConn.clear();

        itConn = setInvalidConn.iterator();
        while (itConn.hasNext())
        {
            conn = null;

            if (isLoggingSQL)
               conn = (ProxyConnection) ( (WrapperConnection) itConn.next()).getWrappedConnection();
            else
               conn = (ProxyConnection) itConn.next();

            try { conn.reallyClose(); } catch (SQLException ex) { log.error("Pau fechando uma conexão inválida!!: " + ex); }
        }
        setInvalidConn.clear();

        if (tmrShrink != null)
            tmrShrink.cancel();
        if (tmrTest != null)
            tmrTest.cancel();
    }

    /**
     * With SQL logging the proxy sits inside the LogWrapperConnection handed out.
     */
    private ProxyConnection getProxy(Connection conn)
    {
        // This only holds if isLoggingSQL has not changed since the connection was created;
        // otherwise the cast throws ClassCastException.
        if (isLoggingSQL)
            return (ProxyConnection) ((WrapperConnection) conn).getWrappedConnection();
        return (ProxyConnection) conn;
    }

    public int getNumberOfAvailableResources()
    {
        // The value is read without the lock, so it can be out of date at once.
        return listFreeConn.size();
    }

    public int getNumberOfUsedResources()
    {
        return setUsedConn.size();
    }

    public int getMaxNumberOfPooledResources()
    {
        return myPoolProperties.getPoolMaxCapacity();
    }

    protected void finalize() {
        // Runs close when the pool is garbage-collected, so every connection still tracked is
        // closed.
        close();
    }
}
