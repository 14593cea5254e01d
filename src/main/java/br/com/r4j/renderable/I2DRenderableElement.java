package br.com.r4j.renderable;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Something that draws itself in a 2D context and answers whether a point falls on it.
 */
public interface I2DRenderableElement{
	public Rectangle getBounds();
	/**
	 * Impl2DRenderableNodeInfo uses getBounds().contains, so its right and bottom edges fall
	 * outside.
	 */
	public boolean isPointInside(Point aPoint);
	public void draw(Graphics2D gr2D);
	/** Draws again after a change, erasing what the last draw left. */
	public void updateDraw(Graphics2D gr2D);
}
