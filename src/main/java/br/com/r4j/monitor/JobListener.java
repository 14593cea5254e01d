/*
 * Callback that JobRunner invokes with the triggering MonitorEvent once a scheduled time has
 * passed.
 */
package br.com.r4j.monitor;

import java.util.EventListener;

public interface JobListener extends EventListener {
	
	public void doJob(MonitorEvent e);
	
}
