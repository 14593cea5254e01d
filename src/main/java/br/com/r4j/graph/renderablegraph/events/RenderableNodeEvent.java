package br.com.r4j.graph.renderablegraph.events;

import br.com.r4j.graph.INode;
import br.com.r4j.graph.events.NodeEvent;

import java.awt.Graphics2D;

/**
 * A node event that carries the context the graph is drawn in.
 */
public class RenderableNodeEvent extends NodeEvent{
	private Graphics2D gr2D;
	
	/**
	 * aGr2D is kept as given; aSource goes to EventObject and must not be null.
	 */
	public RenderableNodeEvent(INode aNode, Graphics2D aGr2D, Object aSource){
		super(aNode, aSource);
		gr2D = aGr2D;
	}
	
	public Graphics2D getGraphics2D(){
		return gr2D;
	}
}
