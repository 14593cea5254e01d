package br.com.r4j.graph.events;

import java.util.EventListener;

/**
 * Told when nodes and arcs are added to or removed from an editable graph.
 */
public interface EditableGraphListener extends EventListener{
	/**
	 * Each event carries the node or arc that was added or removed.
	 */
	public void nodeAdded(NodeEvent e);
	public void nodeRemoved(NodeEvent e);
	public void arcAdded(ArcEvent e);
	public void arcRemoved(ArcEvent e);
}
