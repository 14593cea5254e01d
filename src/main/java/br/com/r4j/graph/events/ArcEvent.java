/*
 * Event carrying the arc it concerns beside the standard EventObject source.
 */
package br.com.r4j.graph.events;

import br.com.r4j.graph.IDirectedArc;

import java.util.EventObject;

public class ArcEvent extends EventObject{
	private IDirectedArc arc;
	
	public ArcEvent(IDirectedArc anArc, Object aSource){
		// EventObject rejects a null source with IllegalArgumentException.
		super(aSource);
		arc = anArc;
	}
	
	public IDirectedArc getArc(){
		return arc;
	}
}
