package br.com.r4j.graph.standardgraphimpl;

import br.com.r4j.graph.INode;

/**
 * A node kept at its index in StandardDirectedGraph's node array.
 */
class StandardNode implements INode{
	int index;
	/** Index of the first arc that leaves this node, -1 when none. */
	int fowardArcs = -1;
	
	/**
	 * anIndex must be this node's slot in the graph's node array.
	 */
	StandardNode(int anIndex){
		index = anIndex;
	}
}
