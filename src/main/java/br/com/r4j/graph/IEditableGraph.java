package br.com.r4j.graph;

import br.com.r4j.graph.events.EditableGraphListener;

/**
 * A graph whose nodes and arcs can be added and removed.
 */
public interface IEditableGraph{
	public INode addNode();
	public IDirectedArc addArc(INode aFromNode, INode aToNode);
	/** @return null when the node was not removed */
	public IArcIterator removeNode(INode aNode);
	/** @return null when the arc was not removed */
	public INodeIterator removeArc(IDirectedArc anArc);
	/**
	 * Listeners are told of each node and arc added or removed, through EditableGraphListener.
	 */
	public void addEditableGraphListener(EditableGraphListener anAgentLstnr);
	public void removeEditableGraphListener(EditableGraphListener anAgentLstnr);
}
