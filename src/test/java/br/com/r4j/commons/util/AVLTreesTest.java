/*
 * Tests three AVL tree variants, AVLTree, AVLTerminatedTree and AVLRightTerminatedTree, as ordered
 * maps with Integer keys under CMP. Structural checks read the public node fields left, right,
 * parent, key and balance through reflection, so one checker serves every variant. traversal
 * captures what traverse prints to System.out. Random runs compare all three trees with a TreeMap
 * after every put or remove.
 */
package br.com.r4j.commons.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Random;
import java.util.TreeMap;

import org.junit.Test;

public class AVLTreesTest {

	/**
	 * Casts both sides to Integer, so every key put in these trees must be an Integer.
	 */
	static final Comparator<Object> CMP = (a, b) -> ((Integer) a).compareTo((Integer) b);
	// Ties of the comparator are the same entry, except for keys "same" marked by a string element.
	static final Resolutor SAME = new Resolutor() {
		public int resolve(INodeMap n, INodeMap e) {return 0;}
		public int resolveKeys(Object k1, Object k2) {return 0;}
	};

	/** Heights from the links, checked against each node's balance, parents and key order. */
	static int height(Object node, Object parent, Integer[] last, int[] count) throws Exception {
		// Null links and Terminator sentinels both count as empty subtrees of height 0, so the
		// same walk works on the terminated variants.
		if (node == null || node.getClass().getSimpleName().endsWith("Terminator")) return 0;
		Class<?> c = node.getClass();
		// Each child's parent field must point to the node it hangs from.
		assertSame(parent, c.getField("parent").get(node));
		int hl = height(c.getField("left").get(node), node, last, count);
		Integer key = (Integer) c.getField("key").get(node);
		// An in-order walk must see strictly rising keys; last[0] carries the previous key across
		// the recursion, so a duplicate key also fails.
		assertTrue(last[0] == null || last[0] < key);
		last[0] = key;
		count[0]++;
		int hr = height(c.getField("right").get(node), node, last, count);
		// balance is right height minus left height; for example, a node with only a right leaf
		// has 1 - 0 = 1.
		assertEquals("balance of " + key, hr - hl, c.getField("balance").getInt(node));
		return 1 + Math.max(hl, hr);
	}

	static void check(Object tree, int size) throws Exception {
		// head is private and read through setAccessible; the root sits in head.left, with head as
		// the root's parent.
		Field f = tree.getClass().getDeclaredField("head");
		f.setAccessible(true);
		Object head = f.get(tree);
		int[] count = {0};
		height(head.getClass().getField("left").get(head), head, new Integer[1], count);
		// count tallies the visited nodes, so lost or duplicated nodes show against the expected
		// size.
		assertEquals(size, count[0]);
	}

	static String traversal(Object tree, byte mode) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// traverse prints to System.out, so output goes to a buffer and System.out is restored in
		// finally even if the call throws.
		System.setOut(new PrintStream(buf));
		try {tree.getClass().getMethod("traverse", byte.class).invoke(tree, mode);}
		finally {System.setOut(out);}
		return buf.toString();
	}

	@Test
	public void orderedMaps() throws Exception {
		AVLTerminatedTree t = new AVLTerminatedTree(CMP, SAME);
		AVLRightTerminatedTree r = new AVLRightTerminatedTree(CMP, SAME);
		for (int k : new int[] {5, 1, 9, 3, 7}) {t.put(k, "v" + k); r.put(k, "v" + k);}
		// Putting a key that is already present replaces its value instead of adding a node.
		t.put(3, "w3");
		assertEquals("w3", t.get(3));
		assertNull(t.get(4));
		assertEquals("v9", t.remove(9));
		assertNull(t.get(9));
		// Each call removes the smallest key: after 9 is removed the keys are 1, 3, 5, 7, so 1
		// comes out and then 3, leaving 5 and 7.
		assertEquals(1, t.getLeftMostNodeAndRemoveIt().key);
		assertEquals(3, t.getLeftMostNodeAndRemoveIt().key);
		check(t, 2);
		AVLTerminatedTree.AVLNode m = t.head.left;
		while (!(m.left instanceof AVLTerminatedTree.Terminator)) m = m.left;
		assertEquals(5, m.key);
		assertEquals(7, t.getSuccessor(m).key);
		// The largest key has no successor, so getSuccessor returns null, and getAntecessor leads
		// back from the successor to the same node.
		assertNull(t.getSuccessor(t.getSuccessor(m)));
		assertSame(m, t.getAntecessor(t.getSuccessor(m)));
		AVLRightTerminatedTree.AVLNode n = r.getLeftMostNodeAndRemoveIt();
		assertEquals("v1", n.element);
		StringBuilder keys = new StringBuilder();
		for (n = r.head.left; !(n.left instanceof AVLRightTerminatedTree.Terminator); n = n.left);
		for (; n != null; n = r.getSuccessor(n)) keys.append(n.key);
		assertEquals("3579", keys.toString());
		// Each entry prints as |key, balance|; with 1 removed, 5 has balance 1 and 9 has balance
		// -1.
		assertEquals("|3, 0||5, 1||7, 0||9, -1|", traversal(r, AVLTree.IN_ORDER));
	}

	@Test
	public void removalStopsAfterRotationOverLevelChild() throws Exception {
		AVLTree t = new AVLTree(CMP, SAME);
		PrintStream out = System.out;
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		try {
			// This insertion order builds a tree in which removing 4 rotates over a child with
			// balance 0. The three traversals below fix the resulting shape: root 3 with balance
			// 1.
			for (int k : new int[] {7, 2, 3, 5, 4, 0, 6, 8}) t.put(k, "v" + k);
			assertEquals("v4", t.remove(4));
		} finally {System.setOut(out);}
		assertEquals("|0, 0||2, -1||3, 1||5, 1||6, 0||7, -1||8, 0|", traversal(t, AVLTree.IN_ORDER));
		assertEquals("|3, 1||2, -1||0, 0||7, -1||5, 1||6, 0||8, 0|", traversal(t, AVLTree.PRE_ORDER));
		assertEquals("|0, 0||2, -1||6, 0||5, 1||8, 0||7, -1||3, 1|", traversal(t, AVLTree.POS_ORDER));
	}

	@Test
	public void rightTerminatorsStayChained() {
		AVLRightTerminatedTree t = new AVLRightTerminatedTree(CMP, SAME);
		t.put(1, "a");
		t.put(2, "b");
		assertEquals("a", t.remove(1));
		assertEquals("b", t.get(2));
	}

	@Test
	public void randomRunsKeepTheTreesBalanced() throws Exception {
		// A fixed seed makes every run repeat the same operations.
		Random rnd = new Random(12);
		PrintStream out = System.out;
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		try {
			for (int run = 0; run < 30; run++) {
				AVLTree a = new AVLTree(CMP, SAME);
				AVLTerminatedTree b = new AVLTerminatedTree(CMP, SAME);
				AVLRightTerminatedTree c = new AVLRightTerminatedTree(CMP, SAME);
				TreeMap<Integer, String> ref = new TreeMap<>();
				for (int i = 0; i < 200; i++) {
					Integer k = rnd.nextInt(60);
					// Two steps in three put and one removes; keys come from 0 to 59, so removals
					// often hit keys that are present and repeated puts overwrite.
					if (rnd.nextInt(3) > 0) {
						a.put(k, "v" + k); b.put(k, "v" + k); c.put(k, "v" + k); ref.put(k, "v" + k);
					} else {
						String v = ref.remove(k);
						// remove must return the old value, or null when the key is absent, just
						// as TreeMap does.
						assertEquals(v, a.remove(k)); assertEquals(v, b.remove(k)); assertEquals(v, c.remove(k));
					}
					// All three trees are checked after every single operation, not only at the
					// end of a run.
					check(a, ref.size()); check(b, ref.size()); check(c, ref.size());
				}
			}
		} finally {System.setOut(out);}
	}
}
