package br.com.r4j.graph.renderablegraph.events;

import br.com.r4j.graph.IDirectedArc;
import br.com.r4j.graph.events.ArcEvent;

import java.awt.Graphics2D;

/**
 * An arc event that carries the context the graph is drawn in.
 */
public class RenderableArcEvent extends ArcEvent{
	private Graphics2D gr2D;
	
	/**
	 * aGr2D is kept as given; aSource goes to EventObject and must not be null.
	 */
	public RenderableArcEvent(IDirectedArc anArc, Graphics2D aGr2D, Object aSource){
		super(anArc, aSource);
		gr2D = aGr2D;
	}
	
	public Graphics2D getGraphics2D(){
		return gr2D;
	}
}
