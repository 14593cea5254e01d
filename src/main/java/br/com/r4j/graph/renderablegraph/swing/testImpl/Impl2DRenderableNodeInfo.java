package br.com.r4j.graph.renderablegraph.swing.testImpl;

import br.com.r4j.graph.renderablegraph.I2DRenderableDirectedArcInfo;
import br.com.r4j.graph.renderablegraph.I2DRenderableNodeInfo;
import br.com.r4j.graph.renderablegraph.events.I2DRenderableGraphElementEventSink;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Draws the node as a box in XOR mode, like Impl2DRenderableDirectedArcInfo; a drag centres the
 * box on the pointer.
 */
public class Impl2DRenderableNodeInfo implements I2DRenderableNodeInfo, I2DRenderableGraphElementEventSink{
	private Point location;
	private Dimension size;
	private Rectangle lastDrawnRect;
	private Color colorToRender;
	
	public Impl2DRenderableNodeInfo(Point aLocation, Dimension aSize){
		// Copies are made, so later changes to the caller's point or size do not move or resize
		// the node.
		location = new Point(aLocation);
		size = new Dimension(aSize);
		colorToRender = Color.black;
		lastDrawnRect = null;
	}

	public Rectangle getBounds() {
		return new Rectangle(location, size);
	}

	public Dimension getSize(){
		return size;
	}

	public Point getLocation() {
		return location;
	}

	public boolean isPointInside(Point aPoint) {
		return getBounds().contains(aPoint);
	}
	
	/**
	 * Null: the arcs meet the box on the line between the node centres.
	 */
	public Point getOutConnectionPoint(I2DRenderableDirectedArcInfo anArc) {
		return null;
	}

	public Point getInConnectionPoint(I2DRenderableDirectedArcInfo anArc) {
		return null;
	}

	public void draw(Graphics2D gr2D){
		// Kept so that updateDraw can XOR this same box again to erase it.
		lastDrawnRect = getBounds();
		gr2D.setXORMode(Color.white);
		gr2D.setColor(colorToRender);
		gr2D.draw(lastDrawnRect);
	}

	/**
	 * Erases the last box drawn and draws it where the node is now.
	 */
	public void updateDraw(Graphics2D gr2D){
		// Until draw has run there is nothing to erase, and nothing is drawn here either.
		if(lastDrawnRect != null){
			gr2D.setXORMode(Color.white);
			gr2D.setColor(colorToRender);
			// XOR with the same colour twice restores the pixels, so this erases the old box
			// before draw puts the new one.
			gr2D.draw(lastDrawnRect);
			draw(gr2D);
		}
	}

	public void wasPressed() {
	}
	
	public void wasReleased() {
	}
	
	public void wasClicked() {
	}
	
	public void wasDragged(Point aPoint) {
		// Centres the box on the pointer: width 20 at x 100 gives x 90. Integer division means
		// width 21 also gives 90.
		location = new Point(aPoint.x - size.width/2, aPoint.y - size.height/2);
	}
}
