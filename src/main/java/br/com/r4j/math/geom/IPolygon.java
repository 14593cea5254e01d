package br.com.r4j.math.geom;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * A polygon as the list of its vertices (Point2D), closed from the last one back to the first.
 */
public interface IPolygon extends List {

	public IPolygonIterator polygonIterator();

	/**
	 * index counts from 0 as in List, and the last vertex joins back to vertex 0.
	 */
	public Point2D getPoint(int index);

	public double getX(int index);

	public double getY(int index);
}
