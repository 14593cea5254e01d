package br.com.r4j.graph.renderablegraph;

import br.com.r4j.graph.IDirectedArc;
import br.com.r4j.graph.INode;
import br.com.r4j.graph.renderablegraph.events.I2DRenderableGraphListener;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A graph whose nodes and arcs carry the information that draws them.
 */
public interface I2DRenderableGraph{
	public boolean setNodeInfo(INode aNode, I2DRenderableNodeInfo aNodeInfo);
	public boolean setArcInfo(IDirectedArc anArc, I2DRenderableDirectedArcInfo aArcInfo);
	public I2DRenderableNodeInfo getNodeInfo(INode aNode);
	public I2DRenderableDirectedArcInfo getArcInfo(IDirectedArc anArc);
	public void draw(Graphics gr);
	public void draw(Graphics2D gr2D);
	/**
	 * getObjectForPoint and getObjectsForRect test against these bounds.
	 */
	public Rectangle getBounds(INode aNode);
	public Rectangle getBounds(IDirectedArc anArc);
	/** @return the node, or else the arc, drawn at aPoint; null when none */
	public Object getObjectForPoint(Point aPoint);
	/** @return the nodes, then the arcs, whose bounds meet aRect */
	public Object[] getObjectsForRect(Rectangle aRect);
	/**
	 * Listeners get RenderableNodeEvent and RenderableArcEvent for each click, press, release and
	 * drag on a node or arc.
	 */
	public void addI2DRenderableGraphListener(I2DRenderableGraphListener anAgentLstnr);
	public void removeI2DRenderableGraphListener(I2DRenderableGraphListener anAgentLstnr);
}
