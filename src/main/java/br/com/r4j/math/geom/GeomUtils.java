/*
 * Appends a polygon's boundary edges to the caller's list: one Line2D per consecutive vertex pair
 * plus one from the last vertex back to the first, so n vertices give n segments.
 */
package br.com.r4j.math.geom;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

public class GeomUtils{
	protected GeomUtils() {
	}
	
	public static void addAllSegments(final List list, final IPolygon poly) {
		final Iterator it = poly.iterator();
		Point2D pFirst = null;
		Point2D p1=null;
		Point2D p2= null;
		
		int i = -1;
		
		if (it.hasNext())
			p2 = (Point2D) it.next();
		pFirst = p2;
		
		while (it.hasNext()) {
			p1 = p2;
			p2 = (Point2D) it.next();
			list.add(new Line2D.Double(p1, p2));
		}
		
		// closing segment back to the first vertex
		list.add(new Line2D.Double(p2, pFirst));
	}


}
