/*
 * Receiver of the MonitorEvent that Monitor fires from its thread on every interval.
 */
package br.com.r4j.monitor;

import java.util.EventListener;

public interface MonitorListener extends EventListener {

	public void doMonitor(MonitorEvent e);

}
