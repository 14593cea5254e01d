/*
 * Node iterator where nextNode gives the next element typed as INode.
 */
package br.com.r4j.graph;

import java.util.Iterator;

public interface INodeIterator extends Iterator{
	public INode nextNode();
}
