package br.com.r4j.graph.renderablegraph.events;

import java.util.EventListener;

/**
 * Told of the mouse acting on the nodes and arcs of a drawn graph.
 */
public interface I2DRenderableGraphListener extends EventListener{
	/**
	 * Each event carries the element and the Graphics2D the graph is drawn in, so a listener can
	 * redraw at once.
	 */
	public void arcClicked(RenderableArcEvent e);
	public void arcPressed(RenderableArcEvent e);
	public void arcReleased(RenderableArcEvent e);
	public void arcDragged(RenderableArcEvent e);
	public void nodeClicked(RenderableNodeEvent e);
	public void nodePressed(RenderableNodeEvent e);
	public void nodeReleased(RenderableNodeEvent e);
	public void nodeDragged(RenderableNodeEvent e);
}
