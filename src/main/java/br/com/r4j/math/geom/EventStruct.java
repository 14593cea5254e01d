package br.com.r4j.math.geom;

import br.com.r4j.commons.util.AVLTerminatedTree;
import br.com.r4j.commons.util.INodeMap;
import br.com.r4j.commons.util.Resolutor;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Comparator;

/**
 * Event queue of the sweep in SegmentsCrossings, ordered by the event point (x, then y). A
 * segment gives a begin event (type 4) at its lower point and an end event (type 1) at the other,
 * both holding the one node the segment has in the sweep line; a crossing event (type 2) holds
 * the two sweep line nodes that cross. At one point, ends come before crossings and crossings
 * before begins; the same crossing found twice is kept once. A segment of no length is left out,
 * and a crossing at the point of the event being handled (a touch found there, in the improper
 * mode) is not reported.
 */
public class EventStruct extends AVLTerminatedTree {

	public static final int TYPE_END = 1;
	public static final int TYPE_CROSS = 2;
	public static final int TYPE_BEGIN = 4;

	private static long lastId = 0;

	/**
	 * Point of the event last taken from the queue.
	 */
	private Point2D pCurrent = null;

	public EventStruct() {
		super(new EventComparator(), new EventResolutor());
	}

	/**
	 * The value is not used: the improper tests are chosen by SegmentsCrossings itself.
	 */
	public EventStruct(int improp) {
		this();
	}

	public void insertSegment(Point2D p1, Point2D p2) {
		// A segment of no length has no direction and no place in the sweep order, so it is
		// dropped.
		if (comparePoints(p1, p2) == 0) return;
		// The ends are ordered by x, then y, so the begin event is at the smaller point:
		// (3,1)-(1,5) begins at (1,5).
		if (comparePoints(p2, p1) < 0) {
			Point2D pTmp = p1;
			p1 = p2;
			p2 = pTmp;
		}
		// Both events share this one sweep line node, so the end event can find the node that the
		// begin event inserted.
		AVLNode sweepNode = new AVLNode(new SweepLine.SweepLineKey(p1, p2), null);
		addNode(new AVLNode(new EventStructKey(TYPE_BEGIN, sweepNode, p1), null));
		addNode(new AVLNode(new EventStructKey(TYPE_END, sweepNode, p2), null));
	}

	public void insertSegment(Line2D line) {
		insertSegment(line.getP1(), line.getP2());
	}

	public AVLNode getNextAndDelete() {
		AVLNode node = getLeftMostNodeAndRemoveIt();
		// The point is kept so that insertEvent can drop crossings that are not ahead of the
		// sweep.
		if (node != null) pCurrent = ((EventStructKey) node.key).pEvt;
		return node;
	}

	/**
	 * Crossings at or behind the current event were already passed by the sweep and are dropped.
	 */
	public void insertEvent(AVLNode event) {
		if (pCurrent != null && comparePoints(((EventStructKey) event.key).pEvt, pCurrent) <= 0) return;
		addNode(event);
	}

	public AVLNode createEventStructNode(Point2D pEvt, AVLNode antecessorNode, AVLNode successorNode) {
		return new AVLNode(new EventCrossKey(pEvt, antecessorNode, successorNode), null);
	}

	static int comparePoints(Point2D p1, Point2D p2) {
		// Exact comparison, so points that differ only by rounding are separate events.
		if (p1.getX() != p2.getX()) return (p1.getX() < p2.getX()) ? -1 : 1;
		if (p1.getY() != p2.getY()) return (p1.getY() < p2.getY()) ? -1 : 1;
		return 0;
	}

	public static class EventStructKey {
		public int type;
		public AVLNode sweepNode;
		public Point2D pEvt;
		/**
		 * Ids rise across all queues, because lastId is static, and they order ties of the same
		 * point and type by creation.
		 */
		long id = ++lastId;

		public EventStructKey(int type, AVLNode sweepNode, Point2D pEvt) {
			this.type = type;
			this.sweepNode = sweepNode;
			this.pEvt = pEvt;
		}
	}

	public static class EventCrossKey extends EventStructKey {
		public AVLNode antecessorNode;
		public AVLNode successorNode;

		public EventCrossKey(Point2D pEvt, AVLNode antecessorNode, AVLNode successorNode) {
			// A crossing has no sweep node of its own; it keeps the two nodes that cross.
			super(TYPE_CROSS, null, pEvt);
			this.antecessorNode = antecessorNode;
			this.successorNode = successorNode;
		}

		boolean isSameCrossing(EventCrossKey other) {
			// Either order of the pair counts, so A-B and B-A are the same crossing.
			return (antecessorNode == other.antecessorNode && successorNode == other.successorNode)
					|| (antecessorNode == other.successorNode && successorNode == other.antecessorNode);
		}
	}

	static class EventComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			// Only the point is compared here; events at equal points are ordered by
			// EventResolutor.
			return comparePoints(((EventStructKey) o1).pEvt, ((EventStructKey) o2).pEvt);
		}
	}

	static class EventResolutor implements Resolutor {
		public int resolve(INodeMap newNode, INodeMap existingNode) {
			return resolveKeys(newNode.getKey(), existingNode.getKey());
		}

		public int resolveKeys(Object key1, Object key2) {
			EventStructKey k1 = (EventStructKey) key1;
			EventStructKey k2 = (EventStructKey) key2;
			// The type values give the order at one point: end 1, then cross 2, then begin 4.
			if (k1.type != k2.type) return k1.type - k2.type;
			// Zero marks a crossing that is already queued, so the tree keeps it once.
			if (k1 instanceof EventCrossKey && ((EventCrossKey) k1).isSameCrossing((EventCrossKey) k2)) return 0;
			// Same point and type but a different event: the older id comes first.
			return (k1.id == k2.id) ? 0 : ((k1.id < k2.id) ? -1 : 1);
		}
	}
}
