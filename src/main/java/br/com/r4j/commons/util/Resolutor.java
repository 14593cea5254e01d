package br.com.r4j.commons.util;

/**
 * Breaks the ties of a comparator: 0 means the same entry, otherwise the sign gives the side.
 */
public interface Resolutor {

	public int resolve(INodeMap newNode, INodeMap existingNode);

	/**
	 * The same sign rule as resolve, applied to bare keys without nodes.
	 */
	public int resolveKeys(Object key1, Object key2);
}
