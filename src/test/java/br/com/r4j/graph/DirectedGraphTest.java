/*
 * Tests the graph from GraphFactory through two views of one object: IAccessibleGraph for reading
 * and IEditableGraph for editing. It covers nodes and arcs, named node and arc value functions,
 * refused and repeated removals, and GetAllSpanningTrees, which treats arcs as undirected edges.
 */
package br.com.r4j.graph;

import static org.junit.Assert.*;

import br.com.r4j.graph.op.GetAllSpanningTrees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class DirectedGraphTest {

	private static IAccessibleGraph newGraph() {
		// The same object is later cast to IEditableGraph for edits.
		return (IAccessibleGraph) GraphFactory.createDirectedGraph(GraphFactory.standardGraph);
	}

	private static List list(java.util.Iterator it) {
		// Copies an iterator's items in the order it yields them.
		List l = new ArrayList();
		while (it.hasNext()) l.add(it.next());
		return l;
	}

	/** Build, walk, keep values, remove, through GraphFactory. */
	@Test
	public void buildWalkKeepValuesAndRemove() {
		IAccessibleGraph g = newGraph();
		IEditableGraph e = (IEditableGraph) g;
		INode a = e.addNode(), b = e.addNode(), c = e.addNode();
		IDirectedArc ab = e.addArc(a, b), ac = e.addArc(a, c), bc = e.addArc(b, c);
		assertEquals(3, g.getNumberOfNodes());
		assertEquals(3, g.getNumberOfArcs());
		// Compared as sets, because the order of a's successors is not asserted.
		assertEquals(new HashSet(Arrays.asList(b, c)), new HashSet(list(g.getNextNodes(a))));
		assertEquals(new HashSet(Arrays.asList(ab, ac)), new HashSet(list(g.getNextArcs(a))));
		// The two-argument forms yield only b's successor c and arc bc here.
		assertEquals(Arrays.asList(c), list(g.getNextNodes(b, g.getNextNodes(a))));
		assertEquals(Arrays.asList(bc), list(g.getNextArcs(b, g.getNextArcs(a))));
		assertSame(b, g.getNodeFrom(bc));
		assertSame(c, g.getNodeTo(bc));

		// Functions made by the factory are looked up by name only after addGraphFunction; once
		// removed, the lookup gives null.
		IObjectNodeGraphFunc names = g.getGraphFuncFactory().createObjectNodeGraphFunc("names");
		IObjectArcGraphFunc weights = g.getGraphFuncFactory().createObjectArcGraphFunc("weights");
		g.addGraphFunction(names);
		g.addGraphFunction(weights);
		names.setValue(a, "A");
		weights.setValue(ab, 5);
		assertSame(names, g.getGraphFunction("names"));
		assertEquals("A", ((IObjectNodeGraphFunc) g.getGraphFunction("names")).getValue(a));
		assertEquals(5, weights.getValue(ab));
		g.removeGraphFunction(weights);
		assertNull(g.getGraphFunction("weights"));

		assertNotNull(e.removeArc(ac));
		// A second removal returns null instead of throwing.
		assertNull("removed twice", e.removeArc(ac));
		assertEquals(Arrays.asList(b), list(g.getNextNodes(a)));
		assertEquals(2, g.getNumberOfArcs());
		assertNotNull(e.removeArc(bc));
		// c can go only now that both ac and bc are removed.
		assertNotNull(e.removeNode(c));
		// The survivors keep their insertion order: a then b, and only ab.
		assertEquals(Arrays.asList(a, b), list(g.getNodeIterator()));
		assertEquals(Arrays.asList(ab), list(g.getDirectedArcIterator()));
		INode d = e.addNode();
		assertNull("a node in a freed slot has no value", names.getValue(d));
		// Adding d brings the count back to 3.
		assertEquals(3, g.getNumberOfNodes());
	}

	/** Unlinking an arc from the middle and from the head of its node's forward list. */
	@Test
	public void removeArcKeepsTheOtherForwardArcs() {
		IAccessibleGraph g = newGraph();
		IEditableGraph e = (IEditableGraph) g;
		INode a = e.addNode(), b = e.addNode(), c = e.addNode(), d = e.addNode();
		IDirectedArc ab = e.addArc(a, b), ac = e.addArc(a, c), ad = e.addArc(a, d);
		e.removeArc(ac);
		// Removing ac leaves both ab and ad reachable from a.
		assertEquals(new HashSet(Arrays.asList(ab, ad)), new HashSet(list(g.getNextArcs(a))));
		e.removeArc(ad);
		assertEquals(Arrays.asList(b), list(g.getNextNodes(a)));
		IDirectedArc ca = e.addArc(c, a);
		assertSame(c, g.getNodeFrom(ca));
		// ca keeps c as its origin, and arc iteration lists ab before ca.
		assertEquals(Arrays.asList(ab, ca), list(g.getDirectedArcIterator()));
	}

	/** A node with an arc leaving or entering it stays; the arc does not move to a new node. */
	@Test
	public void removeNodeRefusedWhileArcsTouchIt() {
		IAccessibleGraph g = newGraph();
		IEditableGraph e = (IEditableGraph) g;
		INode a = e.addNode(), b = e.addNode();
		IDirectedArc ab = e.addArc(a, b);
		// Refused with null whether the arc leaves the node (a) or enters it (b).
		assertNull(e.removeNode(a));
		assertNull(e.removeNode(b));
		assertEquals(2, g.getNumberOfNodes());
		e.addNode();
		assertSame(b, g.getNodeTo(ab));
		e.removeArc(ab);
		assertNotNull(e.removeNode(b));
		assertNull("removed twice", e.removeNode(b));
	}

	private static HashSet trees(IAccessibleGraph g) {
		// Collects the trees, each a list of arcs, as sets. A duplicate would shrink the set and
		// fail the size check.
		List l = new ArrayList();
		GetAllSpanningTrees.operate(g, l);
		HashSet s = new HashSet();
		for (Object t : l) s.add(new HashSet((List) t));
		assertEquals("no tree twice", l.size(), s.size());
		return s;
	}

	/** The spanning trees of a triangle, arcs taken either way. */
	@Test
	public void spanningTreesOfATriangle() {
		IAccessibleGraph g = newGraph();
		IEditableGraph e = (IEditableGraph) g;
		INode a = e.addNode(), b = e.addNode(), c = e.addNode();
		IDirectedArc ab = e.addArc(a, b), cb = e.addArc(c, b), ac = e.addArc(a, c);
		// A loop a→a is added; it closes a cycle, so it appears in no tree.
		e.addArc(a, a);
		HashSet expected = new HashSet();
		expected.add(new HashSet(Arrays.asList(ab, cb)));
		expected.add(new HashSet(Arrays.asList(ab, ac)));
		// Each tree is two of the three triangle arcs, with cb used as the edge b–c.
		expected.add(new HashSet(Arrays.asList(cb, ac)));
		assertEquals(expected, trees(g));
	}

	/** Four nodes all joined have 4^2 trees; with a lone node there are none; one node has one. */
	@Test
	public void spanningTreesCountAndDisconnected() {
		IAccessibleGraph g = newGraph();
		IEditableGraph e = (IEditableGraph) g;
		INode[] n = { e.addNode(), e.addNode(), e.addNode(), e.addNode() };
		for (int i = 0; i < 4; i++)
			for (int j = i + 1; j < 4; j++) e.addArc(n[j], n[i]);
		assertEquals(16, trees(g).size());
		e.addNode();
		// A fifth node with no arcs cannot be reached, so no tree spans it.
		assertEquals(0, trees(g).size());

		IAccessibleGraph one = newGraph();
		((IEditableGraph) one).addNode();
		List l = new ArrayList();
		GetAllSpanningTrees.operate(one, l);
		// A single node has exactly one tree with no arcs, while an empty graph has none.
		assertEquals(Arrays.asList(new ArrayList()), l);
		assertEquals(0, trees(newGraph()).size());
	}
}
