package br.com.r4j.commons.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class AbstractCDLList implements List, Cloneable, Serializable
{

protected transient Entry head = null;

protected int size = 0;

protected transient long modificationCounter = 0;

private static final long serialVersionUID = 876323262645176355L;

public AbstractCDLList()
	{
	}

public AbstractCDLList(Collection c)
	{

	this();
	addAll(c);

	}

public AbstractCDLList(Iterator it)
	{

	this();
	addAll(it);

	}

// Implement a simple method to insert a new node before
// an existing node.
protected Entry addBefore(Entry h, Object toBeAdded)
	{
	// The counter is bumped on every insert so that open iterators detect the change.
	this.modificationCounter++;
	this.size++;
	// empty list
	if (h == null)
		{

		// Both links start null and are pointed back at the new node, so a single node forms its
		// own ring.
		h = new Entry(toBeAdded, h, h);
		// A list with just one item is circular
		h.previous = h;
		h.next = h;
		this.head = h;
		return h;
		}
	Entry tmpEntry = new Entry(toBeAdded, h, h.previous);
	// Set up the links; the old 'previous' must get its 'next'
	// updated before 'h.previous' is replaced.
	h.previous.next = tmpEntry;
	h.previous = tmpEntry;
	// inserting before the head makes the new node the head
	if (this.head == h)
		this.head = h.previous;
	return tmpEntry;
	}
// addBefore(Entry h, Object toBeAdded)

// Implement a simple method to insert a new node after
// an existing node.
protected Entry addAfter(Entry h, Object toBeAdded)
	{
	this.modificationCounter++;
	this.size++;
	// empty list
	if (h == null)
		{

		h = new Entry(toBeAdded, h, h);
		// A list with just one item is circular
		h.previous = h;
		h.next = h;
		this.head = h;
		return h;
		}
	// The new node's next is h's old next and its previous is h.
	Entry tmpEntry = new Entry(toBeAdded, h.next, h);
	// Set up the links; the old 'next' must get its 'previous'
	// updated before 'h.next' is replaced.
	h.next.previous = tmpEntry;
	h.next = tmpEntry;
	return tmpEntry;
	}
// addAfter(Entry h, Object toBeAdded)

protected Entry remove(Entry h)
	{

	// Removing from an empty list is rejected rather than ignored.
	if (h == null)
		{
		throw new NullPointerException("Lista vazia bixo!");
		}
	this.modificationCounter++;
	this.size--;
	// the only element was removed, the list is now empty
	if (h == h.next)
		{

		this.head = null;
		return null;
		}
	h.next.previous = h.previous;
	h.previous.next = h.next;
	// If the head itself is removed, its successor becomes the new head, which keeps head non-null
	// while size > 0.
	if (this.head == h)
		this.head = h.next;
	return h;
	}
// remove(Entry h)

protected int moveHead(int index)
	{
	// empty list
	if (this.head == null)
		return 0;
	// Normalizes any int into 0..size-1, wrapping in both directions. With size 5, 7 becomes 2 and
	// -2 becomes 3. A negative multiple of size, such as -5, yields size itself, which the branch
	// below turns into zero steps.
	index =
		((index >= 0) ? index
				% this.size : this.size - ((-index) % this.size));
	int howMuch = index;
	// Walks whichever way round the ring is shorter. With size 5 and index 3, it steps back 2
	// entries instead of forward 3.
	if (index > this.size - index)
		{
		index = this.size - index;
		while (--index > -1)
			{
			this.head = this.head.previous;
			}
		}
	else
		while (--index > -1)
			this.head = this.head.next;
	// Returns the normalized forward offset, not the number of steps taken.
	return howMuch;
	}
// moveHead(int index)

protected Entry moveEntry(int index, Entry entry)
	{

	// empty list
	if (entry == null)
		return null;
	// Same wrapping as moveHead, but it moves a local cursor and leaves head untouched.
	index =
		((index >= 0) ? index
				% this.size : this.size - ((-index) % this.size));
	int howMuch = index;
	if (index > this.size - index)
		{
		index = this.size - index;
		while (--index > -1)
			{
			entry = entry.previous;
			}
		}
	else
		while (--index > -1)
			entry = entry.next;
	return entry;
	}
// moveEntry(int index, Entry entry)

protected Entry moveEntry(Entry entry, int index)
	{

	// empty list
	if (entry == null)
		return null;
	// Same as moveEntry(int, Entry) with the arguments swapped.
	index =
		((index >= 0) ? index
				% this.size : this.size - ((-index) % this.size));
	int howMuch = index;
	if (index > this.size - index)
		{
		index = this.size - index;
		while (--index > -1)
			{
			entry = entry.previous;
			}
		}
	else
		while (--index > -1)
			entry = entry.next;
	return entry;
	}
// moveEntry(Entry entry, int index)

protected int adjustToPositiveInBoundsValue(int index)
	{
	// Maps -size..size-1 into 0..size-1. With size 5, -1 becomes 4. A value below -size stays
	// negative, and size 0 divides by zero.
	return (index + this.size) % this.size;
	}

/**
  * Adds the specified object at the end of the list.
  * @param o the object to add
  * @return <code>true</code>
  */

public boolean add(Object o)
	{
	// head.previous is the tail of the ring, so adding after it appends at the end. An empty list
	// passes null and becomes a one-node ring.
	this.addAfter(this.head == null ? null : this.head.previous, o);
	return true;
	}

/**
  * Adds the specified object at the given index. It is done by moving
  * the head to the index postion, adding the element after it and
  * returning the head to it's original position.
  * @param index the index at which to add the object
  * @param o the object to add
  */

public void add(int index, Object o)
	{

	// Index 0 inserts before head, and addBefore makes the new node the head.
	if (index == 0)
		{
		this.addBefore(this.head, o);
		return;
		}
	// save head position
	Entry saveHead = this.head;
	// moveHead to position
	this.moveHead(index - 1);
	// add element after
	this.addAfter(this.head, o);
	// return head to position
	this.head = saveHead;

	}

/**
  * Adds objects from the specified <code>Collection</code> at the end
  * of the list. If the list was previously empty it's <b>O(n)</b>
  * where <b>n</b> iz the length of the <code>Collection</code>.
  * @param c a <code>Collection</code> containing the objects to add
  * @return always <code>true</code>
  */

public boolean addAll(Collection c)
	{

	// if the current list is empty the adjust elements as if
	// it isn't empty and remower the placeholder
	boolean flag = false;
	// The loop below appends after head.previous, so it needs at least one entry. On an empty list
	// a placeholder supplies it. The placeholder stays at head while elements go in behind it, and
	// removing it afterwards moves head to the first real element.
	if (this.head == null)
		{
		flag = true;
		this.addBefore(this.head, new String("X"));
		}
	Iterator itColl = c.iterator();
	while (itColl.hasNext())
		{
		// add elements after the last
			this.addAfter(this.head.previous, itColl.next());
		}
	if (flag)
		{
		this.remove(this.head); // remove placeholder
		}
	return true;
	}

/**
  * Adds objects from the specified <code>Iterator</code> at the end
  * of the list. If the list was previously empty it's <b>O(n)</b>
  * where <b>n</b> iz the length of the <code>Iterator</code>.
  * @param itColl the <code>Iterator</code> containing the objects to add
  * @return always <code>true</code>
  */

public boolean addAll(Iterator itColl)
	{

	// if the current list is empty the adjust elements as if
	// it isn't empty and remower the placeholder
	boolean flag = false;
	// Same placeholder scheme as addAll(Collection).
	if (this.head == null)
		{
		flag = true;
		this.addBefore(this.head, new String("X"));
		}
	while (itColl.hasNext())
		{
		// add elements after the last
			this.addAfter(this.head.previous, itColl.next());
		}
	if (flag)
		{
		this.remove(this.head); // remove placeholder
		}
	return true;
	}

/**
  * Adds objects from the specified <code>Collection</code> based at the
  * <code>index</code> position. If the objects are added they will be done
  * in the order thay appear in the argument <code>Collection</code>.
  * @param index the index where to add
  * @param c a <code>Collection</code> containing the objects to add
  * @return always <code>true</code>
  */

public boolean addAll(int index, Collection c)
	{

	// if the current list is empty the adjust elements as if
	// it isn't empty and remower the placeholder
	boolean flag = false;
	if (this.head == null)
		{
		flag = true;
		this.addBefore(this.head, new String("X"));
		}
	// Moving head to index makes head.previous the entry before the target, so addAll(c) inserts
	// the whole collection before the element at index. Restoring saveHead afterwards leaves the
	// head where it was, except at index 0, where the first inserted element becomes the head.
	Entry saveHead = this.head;
	// The index wraps like every moveHead call, so size or more wraps around instead of appending.
	this.moveHead(index);
	Entry before = this.head.previous;
	this.addAll(c);
	this.head = saveHead;
	if (index == 0 && !flag)
		this.head = before.next;
	if (flag)
		{
		this.remove(this.head); // remove placeholder if used
		}
	return true;
	}
// addAll(int index, Collection c)

/**
  * Removes all elements from this list. It's <b>O(1)>/b>.
  */

public void clear()
	{
	// Only the links are dropped. Bumping the counter makes any open iterator throw on its next
	// use.
	this.head = null;
	this.size = 0;
	this.modificationCounter++;
	}

/**
  * Returns <code>true</code> if this list contains the specified element.
  */

public boolean contains(Object o)
	{
	// uses indexOf
	if (this.indexOf(o) == -1)
		return false;
	return true;
	}

/**
  * Returns <code>true</code> if this list contains all of the elements
  * of the specified <code>Collection<code>.
  */

public boolean containsAll(Collection c)
	{
	Iterator itColl = c.iterator();
	while (itColl.hasNext())
		if (!this.contains(itColl.next()))
			{
			return false;
			}
	return true;
	}

/**
  * Compares the specified object with this list for equality. Returns
  * <code>true</code> if and only if the specified Object is also a list,
  * both lists have the same size, and all corresponding pairs of elements
  * in the two lists are <i>equal</i>. The elements are considered
  * <code>equal</code> if <code>o1 != null &amp;&amp; o1.equals(o2)</code>
  * returns <code>true</code>.
  */

public boolean equals(Object o)
	{
	if (o == null || !(o instanceof List))
		{
		return false;
		}
	if (o == this)
		{
		return true;
		}
	ListIterator e1 = this.listIterator();
	ListIterator e2 = ((List) o).listIterator();
	Object o1 = null, o2 = null;
	while (e1.hasNext() && e2.hasNext())
		{
		o1 = e1.next();
		o2 = e2.next();
		// A null element in this list counts as unequal even when the other list holds null at the
		// same place.
		if (o1 == null || !o1.equals(o2))
			{
			return false;
			}
		}
	// The lists are equal only if both iterators run out together, which rejects a longer list
	// with a matching prefix.
	return !(e1.hasNext() || e2.hasNext());
	}

/**
  * Returns the element at the specified position in this list.
  */

public Object get(int index)
	{
	if (this.head == null)
		{
		throw new NoSuchElementException("Empty list.");
		}
	// head is moved to read the element and restored afterwards. The index wraps, so -1 returns
	// the last element.
	Entry saveHead = this.head;
	this.moveHead(index);
	Object retValue = this.head.element;
	this.head = saveHead;
	return retValue;
	}

/**
  * Returns the hash code value for this list. The hash code of a list is
  * defined to be the result of the following calculation:
  * <pre>
  *     hashCode = 1;<
  *     Iterator i = list.iterator();
  *     while (i.hasNext()) {
  *         Object obj = i.next();
  *         hashCode = 31*hashCode + (obj==null ? 0 : obj.hashCode());
  *     }
  * </pre>
  * This ensures that <code>list1.equals(list2)</code> implies that
  * <code>list1.hashCode()==list2.hashCode()</code> for any two lists,
  * <code>list1</code> and <code>list2</code>, as required by the general
  * contract of <code>Object.hashCode</code>.
  */

public int hashCode()
	{
	int hashCode = 1;
	Iterator i = this.iterator();
	while (i.hasNext())
		{
		Object obj = i.next();
		// This matches the java.util.List hash formula, so equal lists of other List types hash
		// the same.
		hashCode = 31 * hashCode + (obj == null ? 0 : obj.hashCode());
		}
	return hashCode;
	}

/**
  * Returns the index in this list of the first occurrence of the
  * specified element, or <i>-1i</i> if the List does not contain
  * this element. In the worst case its <b>O(n)</b>.
  */

public int indexOf(Object o)
	{
	// empty list
	if (this.head == null)
		return -1;
	Entry headTmp = this.head;
	int index = -1;
	while (++index < this.size)
		{
		// Elements are compared by calling equals on them, so a null element throws
		// NullPointerException.
		if (headTmp.element.equals(o))
			{
			return index;
			}

		headTmp = headTmp.next;

		}
	return -1;
	}

/**
  * Returns <code>true</code> if this list contains no elements.
  * @return <code>true</code> if this list is empty
  */

public boolean isEmpty()
	{
	return (this.size == 0);
	}

/**
  * Returns an iterator over the elements in this list in proper
  * sequence.
  */

public Iterator iterator()
	{
	return this.listIterator();
	}

/**
  * Returns the index in this list of <b>last</b> occurrence of the
  * specified element, or <i>-1i</i> if the List does not contain
  * this element. It's <b>O(n)</b>.
  */

public int lastIndexOf(Object o)
	{
	// empty list
	if (this.head == null)
		return -1;
	Entry headTmp = this.head;
	int index = -1;
	int theIndex = -1;
	while (++index < this.size)
		{
		if (headTmp.element.equals(o))
			theIndex = index;
		headTmp = headTmp.next;
		}
	return theIndex;
	}

/**
  * Returns a list iterator of the elements in this list (in proper
  * sequence).
  */

public ListIterator listIterator()
	{
	return new CDLListIterator();
	}

/**
  * Returns a list iterator of the elements in this list (in
  * proper sequence), starting at the specified position in the
  * list.
  */

public ListIterator listIterator(int index)
	{
	Entry saveHead = this.head;
	// The iterator takes its start from head at construction time, so moving head first makes it
	// begin at the wrapped index. head is then restored.
	this.moveHead(index);
	ListIterator retVal = new CDLListIterator();
	this.head = saveHead;
	return retVal;
	}

/**
  * Removes the element at the specified position in this list.
  * Returns the element that was removed from the list.
  */

public Object remove(int index)
	{
	Entry saveHead = this.head;
	this.moveHead(index);
	Entry removed = this.head;
	Object retVal = removed.element;
	this.remove(removed);
	// if the old head was removed, remove(Entry) already set the new one
	if (saveHead != removed)
		this.head = saveHead;
	return retVal;
	}

/**
  * Removes the first ocorrence, if any, of the specified
  * object from the list.
  * @param o the object to remove
  * @return <code>true</code> if an object was removed from the list
  */

public boolean remove(Object o)
	{
	if (this.head == null)
		return false;
	Entry headIt = this.head;
	int i = -1;

	while (++i < this.size)
		{
		if (headIt.element.equals(o))
			{
			this.remove(headIt);
			return true;
			}
		headIt = headIt.next;
		}
	return false;
	}

/**
  * Removes all of this list's elements that are also contained in the
  * specified <code>Collection</code>. After this call returns, this
  * list will contain only elements not included in the specified
  * <code>Collection</code>.
  * @param c the collection containing elements to be removed from the list
  * @return <code>true</code> if this list changed as a result of the call
  */

public boolean removeAll(Collection c)
	{

	Iterator itColl = c.iterator();
	// Does the list will be modified?
	boolean removed = false;
	while (itColl.hasNext())
		{
		Object o = itColl.next();
		while (this.remove(o))
			removed = true;
		}
	return removed;
	}
// removeAll(Collection c)

public boolean retainAll(Collection c)
	{
	throw new UnsupportedOperationException("retainAll");
	}

/**
  * Substitute the object in the <code>index</code> position with
  * the object <code>element</code>.
  * @return the element that was replaced
  */

public Object set(int index, Object element)
	{
	if (this.head == null)
		{
		// On an empty list the value is appended and null returned, since nothing is replaced.
		this.add(element);
		return null;
		}
	Entry saveHead = this.head;
	this.moveHead(index);
	Object retVal = this.head.element;
	this.head.element = element;
	this.head = saveHead;
	return retVal;
	}

public int size()
	{
	return this.size;
	}
// size()

public List subList(int fromIndex, int toIndex)
	{

	List retVal = new AbstractCDLList();

	// get a reference to the current 'head' - to restore it after
	Entry saveHead = this.head;
	fromIndex = this.moveHead(fromIndex); // Ajust 'fromIndex'
	// The iterator is built while head sits at fromIndex, so it starts there.
	ListIterator itList = this.listIterator();
	this.head = saveHead;
	if (toIndex != this.size)
		toIndex = this.adjustToPositiveInBoundsValue(toIndex);
	// Ajust 'toIndex'
	toIndex = (toIndex < fromIndex ? fromIndex - toIndex : toIndex
			- fromIndex);
	int i = -1;
	while (++i < toIndex)
		retVal.add(itList.next()); // O(n) operation

	return retVal;
	}
// subList(int fromIndex, int toIndex)

public Object[] toArray()
	{
	Object[] result = new Object[this.size];
	int i = -1;
	ListIterator itList = this.listIterator();
	while (++i < this.size)
		result[i] = itList.next();
	return result;
	}
// toArray()

public Object[] toArray(Object[] a)
	{
	if (a.length < this.size)
		a =
			(Object[]) java.lang.reflect.Array.newInstance(a.getClass()
					.getComponentType(), this.size);
	int i = -1;
	ListIterator itList = this.listIterator();
	while (++i < this.size)
		a[i] = itList.next();
	// A null right after the last element marks the end when the array is larger than the list.
	if (a.length > this.size)
		a[this.size] = null;
	return a;
	}
// toArray(Object[] a)

public class CDLListIterator implements ListIterator
	{
	protected transient Entry head2;

	protected transient int itIndex;

	protected Entry lastReturned;

	protected long localModificationCounter;

	public CDLListIterator()
		{
		// is the main list empty?
		if (AbstractCDLList.this.head == null)
			{
			// A self-linked dummy entry lets next and previous work without null checks. hasNext
			// is already false because size - 1 equals -1.
			this.head2 = AbstractCDLList.this.new Entry(null, null, null);
			this.head2.next = this.head2;
			this.head2.previous = this.head2;
			this.head2.element = null;
			}
		else
			// we save the 'previous' to start de iterator
				this.head2 = AbstractCDLList.this.head.previous;
		this.lastReturned = null;
		this.itIndex = -1;
		this.localModificationCounter =
			AbstractCDLList.this.modificationCounter;
		}

	/**
	 * Inserts the specified element into the list at the cursor, just
	 * before the element that would be returned by <tt>next</tt>.
	 * (This call increases by one the value that would be returned by a
	 * call to <tt>nextIndex</tt> or <tt>previousIndex</tt>.)
	 *
	 * @param o the element to insert.
	 */

	public void add(Object o)
		{
		if (this.wasModified())
			throw new java.util.ConcurrentModificationException();
		// The element goes in at the cursor, after the entry last passed, and the cursor moves
		// past it.
		Entry added = AbstractCDLList.this.addAfter(
			AbstractCDLList.this.head == null ? null : this.head2, o);
		if (this.itIndex == -1 && added.next == AbstractCDLList.this.head)
			AbstractCDLList.this.head = added;
		this.head2 = added;
		this.itIndex++;
		// The iterator's own change is added to its counter so that it does not trip its own
		// concurrent-modification check.
		this.localModificationCounter++;
		}

	/**
	 * Returns <tt>true</tt> if this list iterator has more elements when
	 * traversing the list in the forward direction. (In other words,
	 * returns <tt>true</tt> if <tt>next</tt> would return an element
	 * rather than throwing an exception.)
	 *
	 * @return <tt>true</tt> if the list iterator has more elements when
	 *         traversing the list in the forward direction.
	 */

	public boolean hasNext()
		{
		// The iterator counts positions rather than comparing nodes, since the ring has no end
		// marker.
		return !(this.itIndex == AbstractCDLList.this.size - 1);
		// O(1)
		}

	/**
	 * Returns <tt>true</tt> if this list iterator has more elements when
	 * traversing the list in the reverse direction.  (In other words,
	 * returns <tt>true</tt> if <tt>previous</tt> would return an element
	 * rather than throwing an exception.)
	 *
	 * @return <tt>true</tt> if the list iterator has more elements when
	 *         traversing the list in the reverse direction.
	 */

	public boolean hasPrevious()
		{
		return !(this.itIndex == -1);
		}

	/**
	 * Returns the next element in the list.  This method may be called
	 * repeatedly to iterate through the list, or intermixed with calls to
	 * <tt>previous</tt> to go back and forth.  (Note that alternating calls
	 * to <tt>next</tt> and <tt>previous</tt> will return the same element
	 * repeatedly.)
	 *
	 * @return the next element in the list.
	 * @throws NoSuchElementException if the iteration has no next element.
	 */

	public Object next()
		{
		if (this.wasModified())
			throw new java.util.ConcurrentModificationException();
		if (this.hasNext())
			{
			this.head2 = this.head2.next;
			this.itIndex++;
			this.lastReturned = this.head2;
			return this.lastReturned.element;
			}
		else
			throw new NoSuchElementException("No next element.");
		}

	/**
	 * Returns the index of the element that would be returned by a
	 * subsequent call to <tt>next</tt>. (Returns list size if the list
	 * iterator is at the end of the list.)
	 *
	 * @return the index of the element that would be returned by a
	 *         subsequent call to <tt>next</tt>, or list size if list
	 *         iterator is at end of list.
	 */

	public int nextIndex()
		{
		return this.itIndex + 1;
		}

	/**
	 * Returns the previous element in the list.  This method may be called
	 * repeatedly to iterate through the list backwards, or intermixed with
	 * calls to <tt>next</tt> to go back and forth.  (Note that alternating
	 * calls to <tt>next</tt> and <tt>previous</tt> will return the same
	 * element repeatedly.)
	 *
	 * @return the previous element in the list.
	 * @throws    NoSuchElementException if the iteration has no previous
	 *            element.
	 */

	public Object previous()
		{
		if (this.wasModified())
			throw new java.util.ConcurrentModificationException();
		if (this.hasPrevious())
			{
			// previous returns the entry under the cursor and then steps back, so alternating next
			// and previous returns the same element.
			this.itIndex--;
			this.lastReturned = this.head2;
			this.head2 = this.head2.previous;
			return this.lastReturned.element;
			}
		else
			throw new NoSuchElementException("No previous element.");
		}

	/**
	 * Returns the index of the element that would be returned by a
	 * subsequent call to <tt>previous</tt>. (Returns -1 if the list
	 * iterator is at the beginning of the list.)
	 *
	 * @return the index of the element that would be returned by a
	 *         subsequent call to <tt>previous</tt>, or -1 if list
	 *         iterator is at beginning of list.
	 */

	public int previousIndex()
		{
		return this.itIndex;
		}

	/**
	 * Removes from the list the last element that was returned by
	 * <tt>next</tt> or <tt>previous</tt> .
	 */

	public void remove()
		{
		if (this.wasModified())
			throw new java.util.ConcurrentModificationException();
		// Removing an entry returned by next shifts the index down by one; one returned by
		// previous lies ahead of the cursor. lastReturned still refers to the removed node.
		AbstractCDLList.this.remove(this.lastReturned);
		if (this.itIndex >= 0 && this.head2 == this.lastReturned)
			this.itIndex--;
		this.localModificationCounter++;
		}

	/**
	 * Replaces the last element returned by <tt>next</tt> or
	 * <tt>previous</tt> with the specified element.
	 *
	 * @param element the element with which to replace the last element
	 *         returned by <tt>next</tt> or <tt>previous</tt>.
	 * @throws NoSuchElementException if neither <tt>next</tt> nor
	 *         <tt>previous</tt> have returned an element yet.
	 */

	public void set(Object element)
		{
		if (this.wasModified())
			throw new java.util.ConcurrentModificationException();
		if (this.lastReturned != null)
			this.lastReturned.element = element;
		else
			throw new NoSuchElementException(
				"No next/previous element returned.");
		}

	protected boolean wasModified()
		{

		// Any structural change made outside this iterator makes the counters differ.
		return (this.localModificationCounter != AbstractCDLList.this.modificationCounter);
		}

	}

// Standard methods when implementing an -List interfaces
public Object clone()
	{
	// The copy shares element references and gets a separate ring of new entries.
	return new AbstractCDLList(this);
	}

/**
	 * Save the state of this <tt>AbstractCDLList</tt> instance to a stream
	 * (that is, serialize it).
* @serialData The size of the list (the number of elements it	* contains) is emitted(int), as well as the elements from the head	* (each element is a <tt>Object</tt>), in the proper order.	*/

private synchronized void writeObject(java.io.ObjectOutputStream s)
	throws java.io.IOException
	{
	// Write out the default fields
	s.defaultWriteObject();

	// Write out size
	s.writeInt(this.size);

	// Write out the elements from the head in the proper order.
	Entry e = this.head;
	for (int i = 0; i < this.size; i++, e = e.next)
		s.writeObject(e.element);
	}

/**
	 * Reconstitute this <tt>AbstractCDLList</tt> instance from a stream (that is
	 * deserialize it).
	 */

private synchronized void readObject(java.io.ObjectInputStream s)
	throws java.io.IOException, ClassNotFoundException
	{
	// Read in the default fields
	s.defaultReadObject();

	// Read in size
	int size = s.readInt();

	// head is transient and null here; size is counted again as the elements are appended.
	this.size = 0;

	// Read in all elements in the proper order.
	for (int i = 0; i < size; i++)
		this.add(s.readObject())
	;
	}

/**
	 * Divide this list in two, one starting at the specified position (inclusive)
	 * and the other ending before it. Elements are not removed or added.
	 *@param fromIndex Low endpoint (inclusive) of the subList.
	 *@param toIndex High endpoint (exclusive) of the subList.
	 * @param oneSide the one side of the division
	 * @param otherSide the other side of the division
	 */

public void splitPlus(int fromIndex, int toIndex,
					  AbstractCDLList oneSide,
					  AbstractCDLList otherSide)
	{

	// clean the lists
	oneSide.clear();
	otherSide.clear();

	// otherSide receives the positions before fromIndex and from toIndex to the end, and oneSide
	// receives fromIndex up to toIndex.
	ListIterator itList = this.listIterator();
	int i = -1;
	// fill 'otherSide'
	while (++i < fromIndex)
		otherSide.add(itList.next());
	// i stops one past the last index taken; it is stepped back so the next loop starts there.
	i-- ;
	// now, fill 'oneSide'
	while (++i < toIndex)
		oneSide.add(itList.next());
	i-- ;
	// once again, fill 'otherSide'
	while (++i < this.size)
		otherSide.add(itList.next());
	}

// Inner class that implements the list structire
public class Entry
	{
	public Object element;

	public Entry next;

	public Entry previous;

	Entry(Object element, Entry next, Entry previous)
		{
		this.element = element;
		this.next = next;
		this.previous = previous;
		}
	}

}
