package br.com.r4j.commons.util;

/**
 * A node of a map: its key and the element kept under it.
 */
public interface INodeMap {

	/**
	 * The key and the element can both be replaced after the node is made.
	 */
	public Object getKey();

	public void setKey(Object key);

	public Object getElement();

	public void setElement(Object element);
}
