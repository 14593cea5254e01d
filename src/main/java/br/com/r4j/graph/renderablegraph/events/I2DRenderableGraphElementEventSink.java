package br.com.r4j.graph.renderablegraph.events;

import java.awt.Point;

/**
 * A node or arc info that wants to know what the mouse did to its element.
 */
public interface I2DRenderableGraphElementEventSink{
	/**
	 * These may be left empty, as in Impl2DRenderableNodeInfo, when only drags matter.
	 */
	public void wasPressed();
	public void wasReleased();
	public void wasClicked();
	/** @param aPoint the pointer, in graph coordinates */
	public void wasDragged(Point aPoint);
}
