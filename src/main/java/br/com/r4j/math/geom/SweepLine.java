package br.com.r4j.math.geom;

import br.com.r4j.commons.util.AVLTerminatedTree;
import br.com.r4j.commons.util.INodeMap;
import br.com.r4j.commons.util.Resolutor;

import java.awt.geom.Point2D;
import java.util.Comparator;

/**
 * The segments that the sweep of SegmentsCrossings crosses, ordered from bottom to top by where
 * each one crosses the sweep at the point of the segment being inserted; segments through the same
 * point there are ordered by slope. Crossings keep the order by swapping neighbours.
 */
public class SweepLine extends AVLTerminatedTree {

	private final SweepComparator sweepComparator;

	public SweepLine() {
		this(new SweepComparator());
	}

	private SweepLine(SweepComparator sweepComparator) {
		super(sweepComparator, new SweepResolutor());
		this.sweepComparator = sweepComparator;
	}

	public void insert(AVLNode node) {
		// Set before addNode, so every comparison during this insertion is made at the new
		// segment's begin x.
		sweepComparator.xSweep = ((SweepLineKey) node.key).p1.getX();
		addNode(node);
	}

	public void delete(AVLNode node) {
		deleteNode(node);
	}

	/**
	 * Swaps the two nodes only when s is the successor of a.
	 */
	public boolean swapWithSuccessor(AVLNode a, AVLNode s) {
		// Otherwise returns false and leaves the tree unchanged.
		if (getSuccessor(a) != s) return false;
		return swap(a, s);
	}

	public static class SweepLineKey {
		public Point2D p1;
		public Point2D p2;

		public SweepLineKey(Point2D p1, Point2D p2) {
			this.p1 = p1;
			this.p2 = p2;
		}

		double getYAt(double x) {
			// A vertical segment counts at p1's y, which is its lower end when EventStruct built
			// the key.
			if (p2.getX() == p1.getX()) return p1.getY();
			// Linear interpolation: the segment (0,0)-(4,8) gives y 2 at x 1.
			return p1.getY() + (p2.getY() - p1.getY()) * (x - p1.getX()) / (p2.getX() - p1.getX());
		}

		double getSlope() {
			// A vertical segment sorts after every sloped segment through the same point.
			if (p2.getX() == p1.getX()) return Double.POSITIVE_INFINITY;
			return (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
		}
	}

	static class SweepComparator implements Comparator {
		double xSweep;

		public int compare(Object o1, Object o2) {
			SweepLineKey k1 = (SweepLineKey) o1;
			SweepLineKey k2 = (SweepLineKey) o2;
			int result = Double.compare(k1.getYAt(xSweep), k2.getYAt(xSweep));
			// Segments through the same point are ordered by slope, which is their order just
			// after that x.
			return (result != 0) ? result : Double.compare(k1.getSlope(), k2.getSlope());
		}
	}

	/**
	 * Two segments on one line are kept apart, in the order they came.
	 */
	static class SweepResolutor implements Resolutor {
		public int resolve(INodeMap newNode, INodeMap existingNode) {
			// Returns 0 only for the very same node, so one segment is never merged with another.
			return (newNode == existingNode) ? 0 : 1;
		}

		public int resolveKeys(Object key1, Object key2) {
			return (key1 == key2) ? 0 : 1;
		}
	}
}
