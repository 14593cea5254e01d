package br.com.r4j.graph.renderablegraph;

import br.com.r4j.renderable.I2DRenderableElement;

import java.awt.Dimension;
import java.awt.Point;

/**
 * How a node is drawn.
 */
public interface I2DRenderableNodeInfo extends I2DRenderableElement{
	/**
	 * Corner of the node box from which connection points are measured; in
	 * Impl2DRenderableNodeInfo it is the origin of getBounds().
	 */
	public Point getLocation();
	public Dimension getSize();
	/**
	 * @return where anArc leaves the node, relative to the node's location, or null to let the
	 * arc choose
	 */
	public Point getOutConnectionPoint(I2DRenderableDirectedArcInfo anArc);
	/**
	 * @return where anArc enters the node, relative to the node's location, or null to let the
	 * arc choose
	 */
	public Point getInConnectionPoint(I2DRenderableDirectedArcInfo anArc);
}
