/*
 * Point queries on an IPolygon: a boundary test within a tolerance, even-odd containment by ray
 * casting, and the axis-aligned bounding box. Edges come from consecutive vertices of
 * polygonIterator plus the edge closing the ring.
 */
package br.com.r4j.math.geom;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PolygonOperations {
	private PolygonOperations() {
	}

	public static boolean isOnBoundaryOf(final Point2D ptComp,
			final IPolygon poly, double precision) {
		final IPolygonIterator polyIt = poly.polygonIterator();
		Point2D p1 = null;
		Point2D p2 = null;

		if (!polyIt.hasNext())
			return false;

		p2 = (Point2D) polyIt.next();
		while (polyIt.hasNext()) {
			p1 = p2;
			p2 = (Point2D) polyIt.next();

			// The precision is compared against twice the triangle area, not a distance, and that
			// area is measured against the line through each edge; the point must also project
			// onto the edge itself.
			if (isOnEdge(p1, p2, ptComp, precision))
				return true;
		}
		p1 = p2;
		p2 = poly.getPoint(0);
		if (isOnEdge(p1, p2, ptComp, precision))
			return true;

		return false;
	}

	/**
	 * After the doubled-area test, t is the dot product of pt - p1 with the edge vector; it runs
	 * from 0 at p1 to the squared edge length at p2.
	 */
	private static boolean isOnEdge(final Point2D p1, final Point2D p2,
			final Point2D pt, double precision) {
		if (Math.abs(GeomOperations.area2(p1, p2, pt)) >= precision)
			return false;
		final double dx = p2.getX() - p1.getX();
		final double dy = p2.getY() - p1.getY();
		final double t = (pt.getX() - p1.getX()) * dx + (pt.getY() - p1.getY()) * dy;
		return t >= 0 && t <= dx * dx + dy * dy;
	}

	// ray casting towards +x, counting edge crossings
	public static boolean contains(IPolygon poly, double x, double y) {
		int countCrosses = 0;
		final IPolygonIterator polyIt = poly.polygonIterator();
		Point2D p1 = poly.getPoint(poly.size() - 1);
		while (polyIt.hasNext()) {
			final Point2D p2 = (Point2D) polyIt.next();
			// An edge counts only when one end is above y and the other at or below. If both ends
			// are at or right of x, the crossing is to the right; otherwise isLeft decides by edge
			// direction.
			if ((p1.getY() > y) != (p2.getY() > y))
				if (p1.getX() >= x || p2.getX() >= x)
					if (p1.getX() >= x && p2.getX() >= x)
						countCrosses++;
					else if (GeomOperations.isLeft(p1, p2, x, y)) {
						if (p2.getY() > p1.getY())
							countCrosses++;
					} else if (p2.getY() < p1.getY())
						countCrosses++;

			p1 = p2;
		}
		// Example: square (0,0),(2,0),(2,2),(0,2) with point (1,1): only edge (2,0)-(2,2) counts,
		// and 1 is odd, so inside.
		return countCrosses % 2 != 0;
	}
	
	public static Rectangle2D getBounds(IPolygon poly){
		Point2D pIni = poly.getPoint(0);
		double xMin = pIni.getX();
		double yMin = pIni.getY();
		double xMax = pIni.getX();
		double yMax = pIni.getY();
		IPolygonIterator polyIt = poly.polygonIterator();
		while(polyIt.hasNext()){
			Point2D p = (Point2D) polyIt.next();
			if(p.getX()<xMin)
				xMin = p.getX();
			else if(p.getX()>xMax)
				xMax = p.getX();
			if(p.getY()<yMin)
				yMin = p.getY();
			else if(p.getY()>yMax)
				yMax = p.getY();					
		}		
		
		// Seeding from vertex 0 keeps min at or below max, so the else-if never skips an update.
		return new Rectangle2D.Double(xMin,yMin,xMax-xMin,yMax-yMin);
	}
}
