/*
 * Event handed to listeners on each monitor tick, carrying the firing Monitor as its source.
 */
package br.com.r4j.monitor;

import java.util.EventObject;

public class MonitorEvent extends EventObject {

	public MonitorEvent(Monitor source) 
	{
		super( source );
	}
}
