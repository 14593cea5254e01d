package br.com.r4j.graph;

import br.com.r4j.graph.standardgraphimpl.StandardDirectedGraph;

/**
 * Makes directed graphs of the kinds named by its constants.
 */
public class GraphFactory{
	/** In-memory graph, StandardDirectedGraph. */
	public static final int standardGraph = 0;
	
	/**
	 * Only standardGraph is known; any other kind throws IllegalArgumentException.
	 */
	public static IDirectedGraph createDirectedGraph(int aKind){
		if(aKind == standardGraph)
			return new StandardDirectedGraph();
		throw new IllegalArgumentException("unknown graph kind: " + aKind);
	}
}
