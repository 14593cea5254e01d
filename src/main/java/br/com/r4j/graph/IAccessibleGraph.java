package br.com.r4j.graph;

/**
 * A directed graph that can be walked from a node along its forward arcs.
 */
public interface IAccessibleGraph extends IDirectedGraph{
	/** @return the nodes at the end of the arcs that leave aNode */
	public INodeIterator getNextNodes(INode aNode);
	/** Same as getNextNodes(INode), reusing an iterator this graph returned before. */
	public INodeIterator getNextNodes(INode aNode, INodeIterator aNodeIterator);
	/** @return the arcs that leave aNode */
	public IArcIterator getNextArcs(INode aNode);
	/** Same as getNextArcs(INode), reusing an iterator this graph returned before. */
	public IArcIterator getNextArcs(INode aNode, IArcIterator anArcIterator);
	/**
	 * IDirectedArc has no getters, so the ends of an arc are asked of the graph that made it.
	 */
	public INode getNodeTo(IDirectedArc anArc);
	public INode getNodeFrom(IDirectedArc anArc);
}
