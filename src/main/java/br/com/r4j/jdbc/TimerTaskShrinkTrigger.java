package br.com.r4j.jdbc;

import java.util.TimerTask;

/**
 * Timer task that shrinks the free list of its pool.
 */
public class TimerTaskShrinkTrigger extends TimerTask {
    private DriverBasedSQLConnectionPoolTask pool = null;

    public TimerTaskShrinkTrigger(DriverBasedSQLConnectionPoolTask aPool) {
        pool = aPool;
    }

    public void run() {
        // Runs on the Timer's thread; an exception thrown here cancels that Timer.
        pool.doShrinking();
    }
}
