package br.com.r4j.graph.standardgraphimpl;

import br.com.r4j.graph.IDirectedArc;

/**
 * An arc kept at its index in StandardDirectedGraph's arc array; its ends are node indexes.
 */
class StandardDirectedArc implements IDirectedArc{
	int index;
	int fromNode;
	int toNode;
	/** Index of the next arc leaving fromNode, -1 at the end of the list. */
	int nextFowardArc;
	
	/**
	 * Puts the new arc at the head of the forward list of aFromNode.
	 */
	StandardDirectedArc(int anIndex, StandardNode aFromNode, StandardNode aToNode){
		index = anIndex;
		fromNode = aFromNode.index;
		toNode = aToNode.index;
		// The new arc goes in front of the old head, so the forward list runs newest first; a
		// node's first arc gets -1.
		nextFowardArc = aFromNode.fowardArcs;
		aFromNode.fowardArcs = anIndex;
	}
}
