/*
 * Static planar geometry helpers built on one orientation value: twice the signed area of a
 * triangle, from which the left-of, collinear and between predicates and the segment crossing
 * tests are derived. The list builders filter a list of Line2D segments with the proper crossing
 * test. They then call intersection to place the crossing on the two infinite lines, and the angle
 * variants add the crossing angle by the law of cosines. Other helpers compare points by
 * coordinate or by turn about the origin, give a squared point-to-line distance and test a vertex
 * angle for obtuseness.
 */
package br.com.r4j.math.geom;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static; the protected constructor lets only subclasses and same-package code
 * create instances.
 */
public class GeomOperations {
	protected GeomOperations() {
	}

	/**
	 * Returns a new list of Point2D, one per segment of listSegs that properly crosses line, in
	 * the iteration order of listSegs. Segments that only touch line, end on it or overlap it add
	 * nothing. Every element must be a Line2D or the cast throws ClassCastException.
	 */
	public static List getIntersections(final List listSegs, final Line2D line) {
		final ArrayList listInt = new ArrayList();
		for (Iterator it = listSegs.iterator(); it.hasNext();) {
			final Line2D lineTmp = (Line2D) it.next();
			if (intersect(line, lineTmp))
				listInt.add(intersection(line, lineTmp));
		}
		return listInt;
	}

	/**
	 * Returns a flat list that alternates a Point2D crossing and a Double angle in radians for
	 * each segment that properly crosses line. The angle is taken at the crossing in the triangle
	 * it forms with the first endpoint of the segment and the first endpoint of line. Example:
	 * line (0,0)-(2,2) and segment (0,2)-(2,0) meet at (1,1); b2 = 2, c2 = 2, a2 = 4, cosA = 0,
	 * angle PI/2.
	 */
	public static List getIntersectionPointsAndAngles(final List listSegs,
			final Line2D line) {
		final double xA = line.getX1();
		final double yA = line.getY1();
		final ArrayList listInt = new ArrayList();
		for (Iterator it = listSegs.iterator(); it.hasNext();) {
			final Line2D lineTmp = (Line2D) it.next();
			if (intersect(line, lineTmp)) {
				final Point2D ptInt = intersection(line, lineTmp);
				listInt.add(ptInt);
				final double xInt = ptInt.getX();
				final double yInt = ptInt.getY();
				double b2, a2, c2;
				double tmpX = lineTmp.getX1() - xInt;
				double tmpY = lineTmp.getY1() - yInt;
				// b2 and c2 are the squared sides from the crossing to the two first endpoints; a2
				// is the squared side opposite the crossing, between those endpoints.
				b2 = tmpX * tmpX + tmpY * tmpY;
				tmpX = xA - xInt;
				tmpY = yA - yInt;
				c2 = tmpX * tmpX + tmpY * tmpY;
				tmpX = lineTmp.getX1() - xA;
				tmpY = lineTmp.getY1() - yA;
				a2 = tmpX * tmpX + tmpY * tmpY;

				// law of cosines, folded into [0, PI/2]
				double bc, cosA, a;
				bc = Math.sqrt(b2 * c2);
				// cosA = (b2 + c2 - a2) / (2 * sqrt(b2 * c2)), the law of cosines solved for the
				// angle at the crossing.
				cosA = (b2 + c2 - a2) / bc / 2;
				a = Math.acos(cosA);
				// acos gives a value in [0, PI]; replacing an obtuse result by its supplement
				// makes the angle independent of which endpoint of each segment came first.
				if (a > Math.PI / 2)
					a = Math.PI - a;
				listInt.add(new Double(a));
			}
		}
		return listInt;
	}

	/**
	 * Returns the same Line2D objects from listSegs that properly cross line, in iteration order;
	 * no crossing point is computed.
	 */
	public static List getLinesThatIntersects(final List listSegs,
			final Line2D line) {
		final double xA = line.getX1();
		final double yA = line.getY1();
		final ArrayList listInt = new ArrayList();
		for (Iterator it = listSegs.iterator(); it.hasNext();) {
			final Line2D lineTmp = (Line2D) it.next();
			if (intersect(line, lineTmp)) {
				listInt.add(lineTmp);
			}
		}
		return listInt;
	}

	/**
	 * Same filtering and angle computation as getIntersectionPointsAndAngles, but the list
	 * alternates the crossing Line2D itself and its Double angle, so callers read it in pairs at
	 * even and odd indexes.
	 */
	public static List getLinesThatIntersectsAndIntersectionAnlges(
			final List listSegs, final Line2D line) {
		final double xA = line.getX1();
		final double yA = line.getY1();
		final ArrayList listInt = new ArrayList();
		for (Iterator it = listSegs.iterator(); it.hasNext();) {
			final Line2D lineTmp = (Line2D) it.next();
			if (intersect(line, lineTmp)) {
				listInt.add(lineTmp);
				// The crossing point serves only as the triangle vertex for the angle and is not
				// stored.
				final Point2D ptInt = intersection(line, lineTmp);
				final double xInt = ptInt.getX();
				final double yInt = ptInt.getY();
				double b2, a2, c2;
				double tmpX = lineTmp.getX1() - xInt;
				double tmpY = lineTmp.getY1() - yInt;
				b2 = tmpX * tmpX + tmpY * tmpY;
				tmpX = xA - xInt;
				tmpY = yA - yInt;
				c2 = tmpX * tmpX + tmpY * tmpY;
				tmpX = lineTmp.getX1() - xA;
				tmpY = lineTmp.getY1() - yA;
				a2 = tmpX * tmpX + tmpY * tmpY;

				// law of cosines, folded into [0, PI/2]
				double bc, cosA, a;
				bc = Math.sqrt(b2 * c2);
				cosA = (b2 + c2 - a2) / bc / 2;
				a = Math.acos(cosA);
				if (a > Math.PI / 2)
					a = Math.PI - a;
				listInt.add(new Double(a));
			}
		}
		return listInt;
	}
	
	/**
	 * Lexicographic order with x as the first key and y breaking ties; returns 1, -1 or 0 like a
	 * Comparator, with 0 only when neither key differs.
	 */
	public static int compareByX(Point2D p1,Point2D p2){
		if(p1.getX()>p2.getX())
			return 1;
		if(p1.getX()<p2.getX())
			return -1;
		if(p1.getY()>p2.getY())
			return 1;
		if(p1.getY()<p2.getY())
			return -1;
		return 0;
	}

	/**
	 * Same lexicographic order with y as the first key and x breaking ties.
	 */
	public static int compareByY(Point2D p1,Point2D p2){
		if(p1.getY()>p2.getY())
			return 1;
		if(p1.getY()<p2.getY())
			return -1;
		if(p1.getX()>p2.getX())
			return 1;
		if(p1.getX()<p2.getX())
			return -1;
		return 0;
	}
	/**
	 * Compares the directions of p1 and p2 seen from the origin by the sign of their cross
	 * product: 1 when p1 lies counterclockwise of p2 within a half-turn, -1 when clockwise, 0 when
	 * both lie on one line through the origin, opposite directions included. Example: p1 = (0,1),
	 * p2 = (1,0) gives 1*1 - 0*0 = 1, so 1.
	 */
	public static int compareByAngle(Point2D p1, Point2D p2) {
		final Point2D ptComp = new Point2D.Double(0, 0);
		double valComp = area2(ptComp, p2, p1);
		if (valComp > 0)
			return 1;
		else if (valComp < 0)
			return -1;

		return 0;
	}

	/**
	 * Twice the signed area of triangle p1, p2, (xTest, yTest), expanded from the cross product
	 * (p2 - p1) x (test - p1). It is positive when the test point is left of the directed line p1
	 * to p2, negative when right and zero when collinear. Example: p1 = (0,0), p2 = (2,0), test
	 * (1,3) gives 2*3 = 6.
	 */
	public static double area2(final Point2D p1, final Point2D p2,
			final double xTest, final double yTest) {
		return p1.getX() * (p2.getY() - yTest) - p1.getY()
				* (p2.getX() - xTest) + p2.getX() * yTest - p2.getY() * xTest;
	}

	/**
	 * Same value as the coordinate overload, with the test point given as a Point2D.
	 */
	public static double area2(final Point2D p1, final Point2D p2,
			final Point2D pTest) {

		return p1.getX() * (p2.getY() - pTest.getY()) - p1.getY()
				* (p2.getX() - pTest.getX()) + p2.getX() * pTest.getY()
				- p2.getY() * pTest.getX();
	}

	/**
	 * Strictly left of the directed line p1 to p2, by the area2 expression inlined; a point on the
	 * line gives false.
	 */
	public static boolean isLeft(final Point2D p1, final Point2D p2,
			final Point2D pTest) {
		return ((p1.getX() * (p2.getY() - pTest.getY()) - p1.getY()
				* (p2.getX() - pTest.getX()) + p2.getX() * pTest.getY() - p2
				.getY()
				* pTest.getX()) > 0);

	}

	/**
	 * Coordinate form of the strict test; PolygonOperations.contains uses it to tell which side of
	 * an edge the probe point lies on.
	 */
	public static boolean isLeft(final Point2D p1, final Point2D p2,
			final double x, final double y) {
		return ((p1.getX() * (p2.getY() - y) - p1.getY() * (p2.getX() - x)
				+ p2.getX() * y - p2.getY() * x) > 0);

	}

	/**
	 * All-coordinate form of the same strict test.
	 */
	public static boolean isLeft(final double x1, final double y1,
			final double x2, final double y2, final double xTest,
			final double yTest) {
		return ((x1 * (y2 - yTest) - y1 * (x2 - xTest) + x2 * yTest - y2 * xTest) > 0);

	}

	/**
	 * Like isLeft but also true for a point exactly on the line.
	 */
	public static boolean isLeftOrOn(final Point2D p1, final Point2D p2,
			final Point2D pTest) {
		return ((p1.getX() * (p2.getY() - pTest.getY()) - p1.getY()
				* (p2.getX() - pTest.getX()) + p2.getX() * pTest.getY()
				- p2.getY() * pTest.getX()) >= 0);

	}

	/**
	 * Exact zero test on the doubled area, so rounding in the inputs can make nearly collinear
	 * points return false.
	 */
	public static boolean isCollinear(final Point2D p1, final Point2D p2,
			final Point2D pTest) {
		return ((p1.getX() * (p2.getY() - pTest.getY()) - p1.getY()
				* (p2.getX() - pTest.getX()) + p2.getX() * pTest.getY() - p2
				.getY()
				* pTest.getX()) == 0);

	}

	/**
	 * True when pTest is collinear with p1 and p2 and within the closed range between them,
	 * endpoints included. After collinearity only one coordinate needs checking: x unless the
	 * segment is vertical, where the x range collapses and y must decide. Both orderings of p1 and
	 * p2 are tried, so their order does not matter.
	 */
	public static boolean isBetween(final Point2D p1, final Point2D p2,
			final Point2D pTest) {
		if (!isCollinear(p1, p2, pTest))
			return false;

		if (p1.getX() != p2.getX())
			return p1.getX() <= pTest.getX() && p2.getX() >= pTest.getX()
					|| p1.getX() >= pTest.getX() && p2.getX() <= pTest.getX();
		else
			return p1.getY() <= pTest.getY() && p2.getY() >= pTest.getY()
					|| p1.getY() >= pTest.getY() && p2.getY() <= pTest.getY();

	}

	// proper intersection: collinear or touching configurations return false
	public static boolean intersect(final double x11, final double y11,
			final double x12, final double y12, final double x21,
			final double y21, final double x22, final double y22) {

		// Six pairwise cross products of the endpoints taken from the origin, with A the first
		// segment and B the second; each orientation value below is a sum of three of them, so
		// they are computed once and shared.
		final double A1xA2yMinA1yA2x = x11 * y12 - y11 * x12;
		final double A1xB1yMinA1yB1x = x11 * y21 - y11 * x21;
		final double A1xB2yMinA1yB2x = x11 * y22 - y11 * x22;

		final double A2xB2yMinA2yB2x = x12 * y22 - y12 * x22;
		final double A2xB1yMinA2yB1x = x12 * y21 - y12 * x21;

		final double B1xB2yMinB1yB2x = x21 * y22 - y21 * x22;

		// A1A2B1 and A1A2B2 are twice the signed areas of triangles A1,A2,B1 and A1,A2,B2, telling
		// on which side of line A each end of B lies; B1B2A1 and B1B2A2 do the same for the ends
		// of A against line B.
		final double A1A2B1 = A1xA2yMinA1yA2x + A2xB1yMinA2yB1x - A1xB1yMinA1yB1x;
		final double A1A2B2 = A1xA2yMinA1yA2x + A2xB2yMinA2yB2x - A1xB2yMinA1yB2x;

		final double B1B2A1 = B1xB2yMinB1yB2x - A1xB2yMinA1yB2x + A1xB1yMinA1yB1x;
		final double B1B2A2 = B1xB2yMinB1yB2x - A2xB2yMinA2yB2x + A2xB1yMinA2yB1x;

		if (A1A2B1 == 0 || A1A2B2 == 0 || B1B2A1 == 0 || B1B2A2 == 0)
			return false;

		// The segments cross when each one's endpoints lie on strictly opposite sides of the
		// other's line. Example: A (0,0)-(2,2), B (0,2)-(2,0) give A1A2B1 = 4, A1A2B2 = -4, B1B2A1
		// = -4, B1B2A2 = 4, so true.
		return (A1A2B1 > 0) != (A1A2B2 > 0) && (B1B2A1 > 0) != (B1B2A2 > 0);
	}

	/**
	 * Point2D form of the same proper crossing test, with pA1, pA2 as segment A and pB1, pB2 as
	 * segment B.
	 */
	public static boolean intersect(final Point2D pA1, final Point2D pA2,
			final Point2D pB1, final Point2D pB2) {

		final double A1xA2yMinA1yA2x = pA1.getX() * pA2.getY() - pA1.getY()
				* pA2.getX();
		final double A1xB1yMinA1yB1x = pA1.getX() * pB1.getY() - pA1.getY()
				* pB1.getX();
		final double A1xB2yMinA1yB2x = pA1.getX() * pB2.getY() - pA1.getY()
				* pB2.getX();

		final double A2xB2yMinA2yB2x = pA2.getX() * pB2.getY() - pA2.getY()
				* pB2.getX();
		final double A2xB1yMinA2yB1x = pA2.getX() * pB1.getY() - pA2.getY()
				* pB1.getX();

		final double B1xB2yMinB1yB2x = pB1.getX() * pB2.getY() - pB1.getY()
				* pB2.getX();

		final double A1A2B1 = A1xA2yMinA1yA2x + A2xB1yMinA2yB1x - A1xB1yMinA1yB1x;
		final double A1A2B2 = A1xA2yMinA1yA2x + A2xB2yMinA2yB2x - A1xB2yMinA1yB2x;

		final double B1B2A1 = B1xB2yMinB1yB2x - A1xB2yMinA1yB2x + A1xB1yMinA1yB1x;
		final double B1B2A2 = B1xB2yMinB1yB2x - A2xB2yMinA2yB2x + A2xB1yMinA2yB1x;

		if (A1A2B1 == 0 || A1A2B2 == 0 || B1B2A1 == 0 || B1B2A2 == 0)
			return false;

		return (A1A2B1 > 0) != (A1A2B2 > 0) && (B1B2A1 > 0) != (B1B2A2 > 0);
	}

	/**
	 * Line2D form of the same test: endpoints 1 and 2 of l1 play A1, A2 and those of l2 play B1,
	 * B2. The list builders above call this overload.
	 */
	public static boolean intersect(final Line2D l1, final Line2D l2) {

		final double A1xA2yMinA1yA2x = l1.getX1() * l1.getY2() - l1.getY1()
				* l1.getX2();
		final double A1xB1yMinA1yB1x = l1.getX1() * l2.getY1() - l1.getY1()
				* l2.getX1();
		final double A1xB2yMinA1yB2x = l1.getX1() * l2.getY2() - l1.getY1()
				* l2.getX2();

		final double A2xB2yMinA2yB2x = l1.getX2() * l2.getY2() - l1.getY2()
				* l2.getX2();
		final double A2xB1yMinA2yB1x = l1.getX2() * l2.getY1() - l1.getY2()
				* l2.getX1();

		final double B1xB2yMinB1yB2x = l2.getX1() * l2.getY2() - l2.getY1()
				* l2.getX2();

		final double A1A2B1 = A1xA2yMinA1yA2x + A2xB1yMinA2yB1x - A1xB1yMinA1yB1x;
		final double A1A2B2 = A1xA2yMinA1yA2x + A2xB2yMinA2yB2x - A1xB2yMinA1yB2x;

		final double B1B2A1 = B1xB2yMinB1yB2x - A1xB2yMinA1yB2x + A1xB1yMinA1yB1x;
		final double B1B2A2 = B1xB2yMinB1yB2x - A2xB2yMinA2yB2x + A2xB1yMinA2yB1x;

		if (A1A2B1 == 0 || A1A2B2 == 0 || B1B2A1 == 0 || B1B2A2 == 0)
			return false;

		return (A1A2B1 > 0) != (A1A2B2 > 0) && (B1B2A1 > 0) != (B1B2A2 > 0);
	}

	// like intersect, but without rejecting the degenerate (zero area) cases
	public static boolean intersectImprop(final Point2D pA1, final Point2D pA2,
			final Point2D pB1, final Point2D pB2) {

		final double A1xA2yMinA1yA2x = pA1.getX() * pA2.getY() - pA1.getY()
				* pA2.getX();
		final double A1xB1yMinA1yB1x = pA1.getX() * pB1.getY() - pA1.getY()
				* pB1.getX();
		final double A1xB2yMinA1yB2x = pA1.getX() * pB2.getY() - pA1.getY()
				* pB2.getX();

		final double A2xB2yMinA2yB2x = pA2.getX() * pB2.getY() - pA2.getY()
				* pB2.getX();
		final double A2xB1yMinA2yB1x = pA2.getX() * pB1.getY() - pA2.getY()
				* pB1.getX();

		final double B1xB2yMinB1yB2x = pB1.getX() * pB2.getY() - pB1.getY()
				* pB2.getX();

		final double A1A2B1 = A1xA2yMinA1yA2x + A2xB1yMinA2yB1x - A1xB1yMinA1yB1x;
		final double A1A2B2 = A1xA2yMinA1yA2x + A2xB2yMinA2yB2x - A1xB2yMinA1yB2x;

		final double B1B2A1 = B1xB2yMinB1yB2x - A1xB2yMinA1yB2x + A1xB1yMinA1yB1x;
		final double B1B2A2 = B1xB2yMinB1yB2x - A2xB2yMinA2yB2x + A2xB1yMinA2yB1x;

		// A zero orientation compares as not positive and so sits with the negative values: A1A2B1
		// = 0 with A1A2B2 > 0 passes the first half, while A1A2B1 = 0 with A1A2B2 < 0 fails it.
		return (A1A2B1 > 0) != (A1A2B2 > 0) && (B1B2A1 > 0) != (B1B2A2 > 0);
	}

	/**
	 * Line2D form of intersectImprop, with the same handling of zero orientations.
	 */
	public static boolean intersectImprop(final Line2D l1, final Line2D l2) {

		final double A1xA2yMinA1yA2x = l1.getX1() * l1.getY2() - l1.getY1()
				* l1.getX2();
		final double A1xB1yMinA1yB1x = l1.getX1() * l2.getY1() - l1.getY1()
				* l2.getX1();
		final double A1xB2yMinA1yB2x = l1.getX1() * l2.getY2() - l1.getY1()
				* l2.getX2();

		final double A2xB2yMinA2yB2x = l1.getX2() * l2.getY2() - l1.getY2()
				* l2.getX2();
		final double A2xB1yMinA2yB1x = l1.getX2() * l2.getY1() - l1.getY2()
				* l2.getX1();

		final double B1xB2yMinB1yB2x = l2.getX1() * l2.getY2() - l2.getY1()
				* l2.getX2();

		final double A1A2B1 = A1xA2yMinA1yA2x + A2xB1yMinA2yB1x - A1xB1yMinA1yB1x;
		final double A1A2B2 = A1xA2yMinA1yA2x + A2xB2yMinA2yB2x - A1xB2yMinA1yB2x;

		final double B1B2A1 = B1xB2yMinB1yB2x - A1xB2yMinA1yB2x + A1xB1yMinA1yB1x;
		final double B1B2A2 = B1xB2yMinB1yB2x - A2xB2yMinA2yB2x + A2xB1yMinA2yB1x;

		return (A1A2B1 > 0) != (A1A2B2 > 0) && (B1B2A1 > 0) != (B1B2A2 > 0);
	}


	/**
	 * Compares squared values to avoid a square root; the test is strict, so a center exactly
	 * radius away from the line through l1 gives false.
	 */
	public static boolean intersectCircle(Line2D l1, double xCenter, double yCenter, double radius) {
		return getSqrDistanceBetweenSegmentPoint(l1, xCenter, yCenter) < radius * radius;
	}

	/**
	 * Squared perpendicular distance from (x, y) to the infinite line through r: the doubled
	 * triangle area is base times height, so area2 squared over base squared is height squared.
	 * Example: r (0,0)-(2,0), point (1,3) gives 36 / 4 = 9. The foot is not clamped to the
	 * segment, and a zero-length r gives 0/0, which is NaN.
	 */
	public static double getSqrDistanceBetweenSegmentPoint(final Line2D r,
			final double x, final double y) {
	
		final double x1 = r.getX1();
		final double y1 = r.getY1();
		final double x2 = r.getX2();
		final double y2 = r.getY2();
	
		final double area2 = area2(r.getP1(), r.getP2(), x, y);
		final double dX = x1 - x2;
		final double dY = y1 - y2;
		return (area2 * area2 / (dX * dX + dY * dY));
	}

	/**
	 * Meeting point of the infinite lines through the two coordinate pairs, solved in slope form.
	 * Parallel lines make m1 - m2 zero, and two vertical lines divide by zero in the first branch,
	 * so the result is infinite or NaN unless a crossing test such as intersect has accepted the
	 * pair.
	 */
	public static Point2D intersection(final double x11, final double y11,
			final double x12, final double y12, final double x21,
			final double y21, final double x22, final double y22) {
		double x, y;
		// A vertical first line fixes x at its own x and takes y from the second line's equation
		// there; the next branch is the mirror case.
		if (x12 - x11 == 0) {
			x = x11;
			y = (y22 - y21) / (x22 - x21) * (x - x21) + y21;
		} else if (x22 - x21 == 0) {
			x = x21;
			y = (y12 - y11) / (x12 - x11) * (x - x11) + y11;
		} else {
			final double m1 = (y12 - y11) / (x12 - x11);
			final double m2 = (y22 - y21) / (x22 - x21);

			// Solves m1 (x - x11) + y11 = m2 (x - x21) + y21 for x, then takes y from the second
			// line. Example: (0,0)-(2,2) and (0,2)-(2,0) give m1 = 1, m2 = -1, x = 2 / 2 = 1, y =
			// 1.
			x = (m1 * x11 - m2 * x21 + y21 - y11) / (m1 - m2);
			y = m2 * x - m2 * x21 + y21;
		}
		return new Point2D.Double(x, y);
	}

	/**
	 * Point2D form of the same slope solution, with the same vertical and parallel cases.
	 */
	public static Point2D intersection(final Point2D p11, final Point2D p12,
			final Point2D p21, final Point2D p22) {
		double x, y;
		if (p12.getX() - p11.getX() == 0) {
			x = p11.getX();
			y = (p22.getY() - p21.getY()) / (p22.getX() - p21.getX())
					* (x - p21.getX()) + p21.getY();
		} else if (p22.getX() - p21.getX() == 0) {
			x = p21.getX();
			y = (p12.getY() - p11.getY()) / (p12.getX() - p11.getX())
					* (x - p11.getX()) + p11.getY();
		} else {
			final double m1 = (p12.getY() - p11.getY())
					/ (p12.getX() - p11.getX());
			final double m2 = (p22.getY() - p21.getY())
					/ (p22.getX() - p21.getX());

			x = (m1 * p11.getX() - m2 * p21.getX() + p21.getY() - p11.getY())
					/ (m1 - m2);
			y = m2 * x - m2 * p21.getX() + p21.getY();
		}
		return new Point2D.Double(x, y);
	}

	/**
	 * Line2D form; getIntersections and the angle builders call it only after intersect has
	 * accepted the pair, so the two lines are not parallel.
	 */
	public static Point2D intersection(final Line2D l1, final Line2D l2) {
		double x, y;
		if (l1.getX1() - l1.getX2() == 0) {
			x = l1.getX1();
			y = (l2.getY2() - l2.getY1()) / (l2.getX2() - l2.getX1())
					* (x - l2.getX1()) + l2.getY1();
		} else if (l2.getX2() - l2.getX1() == 0) {
			x = l2.getX1();
			y = (l1.getY2() - l1.getY1()) / (l1.getX2() - l1.getX1())
					* (x - l1.getX1()) + l1.getY1();
		} else {
			final double m1 = (l1.getY2() - l1.getY1())
					/ (l1.getX2() - l1.getX1());
			final double m2 = (l2.getY2() - l2.getY1())
					/ (l2.getX2() - l2.getX1());

			x = (m1 * l1.getX1() - m2 * l2.getX1() + l2.getY1() - l1.getY1())
					/ (m1 - m2);
			y = m2 * x - m2 * l2.getX1() + l2.getY1();
		}
		return new Point2D.Double(x, y);
	}

	/**
	 * The angle at pC exceeds a right angle exactly when a2 + b2 < c2, with a and b the sides from
	 * pC and c the opposite side from pL to pR; a right angle gives false. Example: pL (1,0), pC
	 * (0,0), pR (-1,1) give 2 + 1 < 5, so true.
	 */
	public static boolean isObtuse(final Point2D pL, final Point2D pC,
			final Point2D pR) {
		double a2, b2, c2;

		// Offsets from pC give the two side vectors directly, and the opposite side is their
		// difference.
		final double xR = pR.getX() - pC.getX();
		final double yR = pR.getY() - pC.getY();
		final double xL = pL.getX() - pC.getX();
		final double yL = pL.getY() - pC.getY();
		final double xRL = xR - xL;
		final double yRL = yR - yL;

		a2 = xR * xR + yR * yR;
		b2 = xL * xL + yL * yL;
		c2 = xRL * xRL + yRL * yRL;

		if (a2 + b2 < c2)
			return true;
		else
			return false;
	}

}
