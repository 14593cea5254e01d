package br.com.r4j.math.geom;

import java.awt.geom.Point2D;
import java.util.ListIterator;

/**
 * Iterator over the vertices of a polygon; the getters read the vertex last returned.
 */
public interface IPolygonIterator extends ListIterator {

	/**
	 * Valid only after next() or previous() has returned a vertex.
	 */
	public Point2D getPoint();

	public double getX();

	public double getY();

	public int removeNext();
}
