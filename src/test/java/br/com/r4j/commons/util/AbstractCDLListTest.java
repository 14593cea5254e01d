/*
 * Runs AbstractCDLList through wrap-around indexing, sublists, splitPlus and Java serialization. A
 * second test checks insertion at the start, iterator insertion, removeAll and indexOf on an empty
 * list.
 */
package br.com.r4j.commons.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.ListIterator;

import org.junit.Test;

public class AbstractCDLListTest {

	@Test
	public void circularListAddSplitSerialize() throws Exception {
		AbstractCDLList l = new AbstractCDLList(List.of("a", "b", "d"));
		l.add(2, "c");
		l.add("e");
		// Indexes wrap around: -1 is the last element, and 5 in a five-element list is the first.
		assertEquals("e", l.get(-1));
		assertEquals("a", l.get(5));
		assertEquals(List.of("b", "c"), l.subList(1, 3));
		AbstractCDLList one = new AbstractCDLList(), other = new AbstractCDLList();
		// splitPlus(1, 3) puts elements 1 and 2 into one and the rest, in order, into other. The
		// second call shows both targets are refilled rather than added to.
		l.splitPlus(1, 3, one, other);
		assertEquals(List.of("b", "c"), one);
		assertEquals(List.of("a", "d", "e"), other);
		l.splitPlus(0, 2, one, other);
		assertEquals(List.of("a", "b"), one);
		assertEquals(List.of("c", "d", "e"), other);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		new ObjectOutputStream(buf).writeObject(l);
		Object back = new ObjectInputStream(new ByteArrayInputStream(buf.toByteArray())).readObject();
		assertEquals(List.of("a", "b", "c", "d", "e"), back);
		// The copy must report five elements, not only hold them.
		assertEquals(5, ((AbstractCDLList) back).size());
	}

	@Test
	public void insertsAtTheStartRangesToTheEndAndSearchesOfEmptyLists() {
		AbstractCDLList l = new AbstractCDLList(List.of("b", "c"));
		// Inserting at 0 puts a before b, and subList(0, 3) reaches the end of the list.
		l.addAll(0, List.of("a"));
		assertEquals(List.of("a", "b", "c"), l.subList(0, 3));
		ListIterator it = l.listIterator();
		// The iterator's add goes in before the next element, so next still returns "a".
		it.add("0");
		assertEquals("a", it.next());
		l.add("a");
		// removeAll drops both copies of "a".
		l.removeAll(List.of("a"));
		assertEquals(List.of("0", "b", "c"), l);
		// An empty list gives -1.
		assertEquals(-1, new AbstractCDLList().indexOf("x"));
	}
}
