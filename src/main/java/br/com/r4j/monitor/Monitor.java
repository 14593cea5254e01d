/*
 * Runs a background thread that, while active, calls preMonitor, sends a new MonitorEvent to every
 * registered MonitorListener, calls postMonitor, then sleeps monitorInterval milliseconds (1000 by
 * default). stopMonitor and toc both clear the active flag and interrupt the thread. The interrupt
 * ends the sleep, so the loop sees the cleared flag and exits. An exception thrown by a listener
 * is logged, and the loop goes on.
 */
package br.com.r4j.monitor;

import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Monitor implements Runnable {

    private static Log log = LogFactory.getLog( Monitor.class.getName() );

    protected EventListenerList listenerList = new EventListenerList();
    private Thread myThread = null;
	private long   monitorInterval = 1000L;
	private boolean bIsActive = false;
	private boolean bIsDaemon = false;
	
	private String strLock = "lock";

	public Monitor()
	{
    }
	
	/**
	 * Takes effect only for threads started afterwards, since startMonitor reads it when it
	 * creates the thread.
	 */
	public void setDaemon(boolean b)
	{
		this.bIsDaemon = b;
	}
	
	/**
	 * The new interval is used from the next sleep on.
	 */
	public void setMontiorInterval(long monitorInterval)
	{
		synchronized (strLock) {
			this.monitorInterval = monitorInterval;
		}
	}
	
	/** Registers MonitorListener to receive events. */
	public void addMonitorListener(MonitorListener aList) {
		listenerList.add(br.com.r4j.monitor.MonitorListener.class, aList);
	}
	
	/** Removes MonitorListener from the list of listeners. */
	public void removeMonitorListener(MonitorListener aList) {
		listenerList.remove(br.com.r4j.monitor.MonitorListener.class, aList);
	}	
	
	public void startMonitor() {
		log.debug("startMonitor");
		// The flag is set before the thread starts, so run enters its loop.
		this.bIsActive = true;
    	this.myThread = new Thread( this );
    	this.myThread.setDaemon( bIsDaemon );
    	this.myThread.start();
    }
	

	public void stopMonitor(){
		this.bIsActive = false;
		if(this.myThread!=null) this.myThread.interrupt(); 
	}
	
	public void toc() {
		this.bIsActive = false;
		if(this.myThread!=null) this.myThread.interrupt(); 
	}

	
	public void run() {
		log.debug("MonitorThread.run() - inicio");
		while (this.bIsActive) {
            try {
                preMonitor();
                fireChangePerformed(new MonitorEvent( this ));
                postMonitor();
                Thread.sleep( this.monitorInterval );
            }catch (InterruptedException e){
            	log.debug( "monitor interrupted" );
            }catch (Exception e) {
            	log.error("run:error", e);
            }
        }
		log.debug("saindo ...");
    }   
	
	protected void fireChangePerformed(MonitorEvent e) {
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) {
	        	if (listeners[i]==MonitorListener.class) 
       	   		((MonitorListener)listeners[i+1]).doMonitor( e );
		}
	}
	
	/**
	 * Empty hooks run on the monitor thread just before and after each notification; subclasses
	 * may override them.
	 */
	public void preMonitor()
	{
		
	}
	
	public void postMonitor()
	{
		
	}

}
