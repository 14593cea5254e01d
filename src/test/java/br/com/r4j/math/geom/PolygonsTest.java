/*
 * Tests polygon geometry. CDLLPolygon rings are built from point lists, rectangles and shapes,
 * then checked for area, orientation, convexity, vertex edits and splitting. Other tests cover
 * PolygonOperations queries, SegmentsCrossings, the double and integer GeomOperations, and
 * ShapePolygon used as a java.awt.Shape. The points helper turns a flat x,y list into Point2D
 * vertices. Rings are checked through getPoint and toString, whose vertex order shows the
 * orientation and starting vertex the polygon keeps.
 */
package br.com.r4j.math.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.r4j.commons.exception.InvalidParamException;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PolygonsTest {

	/**
	 * Consecutive numbers pair up as (x,y); an odd trailing value is dropped by the integer
	 * division.
	 */
	private static List points(double... xy) {
		Point2D[] pts = new Point2D[xy.length / 2];
		for (int i = 0; i < pts.length; i++) pts[i] = new Point2D.Double(xy[2 * i], xy[2 * i + 1]);
		return Arrays.asList(pts);
	}

	@Test
	public void squareAreaOrientationConvexityContainsAndBounds() {
		// This input runs clockwise; the area is still 4.
		CDLLPolygon square = new CDLLPolygon(points(0, 0, 0, 2, 2, 2, 2, 0));
		assertEquals(4.0, square.getArea(), 1e-9);
		// clockwise input is turned counter-clockwise: (0,0) is followed by (2,0)
		assertEquals(new Point2D.Double(2, 0), square.getPoint(1));
		assertTrue(square.isConvex());
		assertTrue(PolygonOperations.contains(square, 1, 1));
		assertFalse(PolygonOperations.contains(square, 3, 1));
		// (1,0) lies on the bottom side, within a tolerance of 1e-9.
		assertTrue(PolygonOperations.isOnBoundaryOf(new Point2D.Double(1, 0), square, 1e-9));
		assertEquals(new java.awt.geom.Rectangle2D.Double(0, 0, 2, 2), PolygonOperations.getBounds(square));
		List segs = new java.util.ArrayList();
		// One segment per side gives four for a square.
		GeomUtils.addAllSegments(segs, square);
		assertEquals(4, segs.size());
	}

	/** Rectangles and closed shapes give counter-clockwise rings without a repeated vertex. */
	@Test
	public void rectanglesAndShapesGiveCounterClockwiseRings() {
		CDLLPolygon rect = new CDLLPolygon(new Rectangle2D.Double(0, 0, 2, 1));
		// Corner 0 of the rectangle is convex, and vertices 0 and 2 form a diagonal inside it.
		assertTrue(rect.isConvex(0));
		assertTrue(rect.isDiagonal(0, 2));
		// The cast selects the Shape constructor; the ring must start at (0,0) and run
		// counter-clockwise, with no closing vertex repeated.
		CDLLPolygon shape = new CDLLPolygon((java.awt.Shape) new Rectangle2D.Double(0, 0, 2, 1));
		assertEquals("[(0.0,0.0)(2.0,0.0)(2.0,1.0)(0.0,1.0)]", shape.toString());
	}

	/** Vertex edits keep fractions, refresh the cached area and convexity and refuse new crossings. */
	@Test
	public void vertexEditsRefreshTheShapeAndRefuseCrossings() {
		CDLLPolygon square = new CDLLPolygon(points(0, 0, 2, 0, 2, 2, 0, 2));
		assertEquals(4.0, square.getArea(), 1e-9);
		assertTrue(square.isConvex());
		// Each call changes one coordinate of one vertex and keeps the fraction.
		square.setX(2, 2.5);
		square.setY(3, 1.5);
		assertEquals(new Point2D.Double(2.5, 2), square.getPoint(2));
		assertEquals(new Point2D.Double(0, 1.5), square.getPoint(3));
		// The ring is now (0,0), (2,0), (2.5,2), (0,1.5). Shoelace terms 0 + 4 + 3.75 + 0 = 7.75,
		// halved, give 3.875.
		assertEquals(3.875, square.getArea(), 1e-9);
		// At (1,1), the turn from (0,0) towards (2.5,2) has cross product 1*1 - 1*1.5 = -0.5, a
		// reflex corner, so convexity must turn false.
		square.setPoint(1, new Point2D.Double(1, 1));
		assertFalse(square.isConvex());

		// (6,12) leaves (8,8) on the other side of the new side from (10,0)
		CDLLPolygon notch = new CDLLPolygon(points(0, 0, 10, 0, 10, 10, 8, 8, 0, 10));
		try {
			// The rejected move must raise InvalidParamException.
			notch.setPoint(2, new Point2D.Double(6, 12));
			fail("a crossing side was accepted");
		} catch (InvalidParamException e) {
			// expected
		}
		// (11,11) crosses no side, so this move is accepted.
		notch.setPoint(2, new Point2D.Double(11, 11));

		CDLLPolygon pentagon = new CDLLPolygon(points(0, 0, 2, 0, 3, 1, 1, 3, -1, 1));
		// Indexes 0 and 1 go while 2 stays, so the end index is exclusive; the ring then starts at
		// the old vertex 2.
		pentagon.remove(0, 2);
		assertEquals(new Point2D.Double(3, 1), pentagon.getPoint(0));
		assertEquals("[(3.0,1.0)(1.0,3.0)(-1.0,1.0)]", pentagon.toString());
		// an end before the start takes the range between the two
		pentagon = new CDLLPolygon(points(0, 0, 2, 0, 3, 1, 1, 3, -1, 1));
		// Indexes 1 and 2 are removed, and vertex 3 stays.
		pentagon.remove(3, 1);
		assertEquals("[(0.0,0.0)(1.0,3.0)(-1.0,1.0)]", pentagon.toString());
		// An empty polygon prints as "[]".
		assertEquals("[]", new CDLLPolygon().toString());
	}

	@Test
	public void bowTieIsRefused() {
		try {
			// Sides (0,0)-(2,2) and (2,0)-(0,2) cross at (1,1).
			new CDLLPolygon(points(0, 0, 2, 2, 2, 0, 0, 2));
			fail("a crossing polygon was accepted");
		} catch (InvalidParamException e) {
			// expected
		}
	}

	@Test
	public void hexagonSubPolygonsAndSplit() {
		List hexagon = points(2, 0, 4, 0, 5, 2, 4, 4, 2, 4, 1, 2);
		CDLLPolygon poly = new CDLLPolygon(hexagon);
		CDLLPolygon one = new CDLLPolygon();
		CDLLPolygon other = new CDLLPolygon();
		// Diagonal 0-3 cuts the hexagon into two quadrilaterals that both keep vertices 0 and 3,
		// each printed from vertex 0.
		poly.getSubPolygons(0, 3, one, other);
		assertEquals("[(2.0,0.0)(4.0,0.0)(5.0,2.0)(4.0,4.0)]", one.toString());
		assertEquals("[(2.0,0.0)(4.0,4.0)(2.0,4.0)(1.0,2.0)]", other.toString());

		CDLLPolygon rest = new CDLLPolygon();
		// poly keeps vertices 1 to 4 and rest gets 4, 5, 0 and 1. Shoelace terms 8 + 12 + 8 - 16 =
		// 12 give area 6.
		poly.split(1, 4, rest);
		assertEquals(4, poly.size());
		assertEquals("[(4.0,0.0)(5.0,2.0)(4.0,4.0)(2.0,4.0)]", poly.toString());
		assertEquals("[(2.0,4.0)(1.0,2.0)(2.0,0.0)(4.0,0.0)]", rest.toString());
		assertEquals(6.0, poly.getArea(), 1e-9);
	}

	@Test
	public void segmentsCrossings() {
		// The two diagonals of the 2x2 square meet at its centre.
		List crossing = new SegmentsCrossings(Arrays.asList(new Line2D.Double(0, 0, 2, 2),
				new Line2D.Double(0, 2, 2, 0))).getCrossings();
		assertEquals(Arrays.asList(new Point2D.Double(1, 1)), crossing);

		List grid = new SegmentsCrossings(Arrays.asList(new Line2D.Double(0, 0, 4, 0),
				new Line2D.Double(1, -1, 1, 1), new Line2D.Double(3, 1, 3, -1))).getCrossings();
		// The expected order is (1,0), then (3,0), although the third segment runs from top to
		// bottom.
		assertEquals(Arrays.asList(new Point2D.Double(1, 0), new Point2D.Double(3, 0)), grid);

		// Built from points instead of lines; these points must report no crossing.
		assertFalse(new SegmentsCrossings(points(0, 0, 1, 0, 2, 0, 3, 1)).hasCrossings());
		// a repeated vertex makes a side of no length, which crosses nothing
		assertEquals(3.0, new CDLLPolygon(points(0, 0, 2, 0, 2, 0, 1, 3)).getArea(), 1e-9);
	}

	@Test
	public void geomOperationsInBothPackages() {
		// area2 gives twice the signed area: this triangle of area 2 in counter-clockwise order
		// gives 4.
		assertEquals(4.0, GeomOperations.area2(new Point2D.Double(0, 0), new Point2D.Double(2, 0),
				new Point2D.Double(0, 2)), 1e-9);
		// y = 2x/3 and y = 2 - 2x/3 meet at x = 1.5, y = 1.
		assertEquals(new Point2D.Double(1.5, 1), GeomOperations.intersection(new Point2D.Double(0, 0),
				new Point2D.Double(3, 2), new Point2D.Double(0, 2), new Point2D.Double(3, 0)));
		assertEquals(4, br.com.r4j.math.integer.geom.GeomOperations.area2(new Point(0, 0), new Point(2, 0),
				new Point(0, 2)));
		// The integer version gives (1,1) for the same lines, so x = 1.5 becomes 1.
		assertEquals(new Point(1, 1), br.com.r4j.math.integer.geom.GeomOperations.intersection(
				new Point(0, 0), new Point(3, 2), new Point(0, 2), new Point(3, 0)));
	}

	@Test
	public void shapePolygonAsShape() {
		ShapePolygon shape = new ShapePolygon(new Rectangle(1, 1, 2, 3));
		assertEquals(new Rectangle(1, 1, 2, 3), shape.getBounds());
		assertTrue(shape.contains(2, 2));
		assertFalse(shape.contains(4, 2));
		// Translating by 10 in x must return another ShapePolygon.
		ShapePolygon moved = shape.createTransformedShape(AffineTransform.getTranslateInstance(10, 0));
		assertEquals(new Rectangle(11, 1, 2, 3), moved.getBounds());
		// The moved rectangle spans x 11..13 and y 1..4, so its centre is (12,2.5).
		assertEquals(new Point2D.Double(12, 2.5), moved.getGravityCenter());
	}

	@Test
	public void shapePolygonBoundsHoldFractionalPoints() {
		ShapePolygon shape = new ShapePolygon(points(0.5, 0.5, 3.7, 0.5, 2, 2.9));
		// x runs from 0.5 to 3.7 and y from 0.5 to 2.9, giving width 3.2 and height 2.4.
		assertEquals(new Rectangle2D.Double(0.5, 0.5, 3.2, 2.4), shape.getBounds2D());
		// Integer bounds enclose the fractional ones: 0.5 goes down to 0, and 3.7 and 2.9 go up to
		// 4 and 3.
		assertEquals(new Rectangle(0, 0, 4, 3), shape.getBounds());
	}
}
