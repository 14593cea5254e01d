/*
 * Event carrying the node it concerns beside the standard EventObject source.
 */
package br.com.r4j.graph.events;

import br.com.r4j.graph.INode;

import java.util.EventObject;

public class NodeEvent extends EventObject{
	private INode node;
	
	public NodeEvent(INode aNode, Object aSource){
		super(aSource);
		node = aNode;
	}
	
	public INode getNode(){
		return node;
	}
}
