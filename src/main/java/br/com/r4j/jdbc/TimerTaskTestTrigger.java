package br.com.r4j.jdbc;

import java.util.TimerTask;

/**
 * Timer task that tests the free connections of its pool.
 */
public class TimerTaskTestTrigger extends TimerTask {
    private DriverBasedSQLConnectionPoolTask pool = null;

    public TimerTaskTestTrigger(DriverBasedSQLConnectionPoolTask aPool) {
        pool = aPool;
    }

    public void run() {
        // Runs on the Timer's thread, and an exception thrown here cancels that Timer.
        pool.doTesting();
    }
}
