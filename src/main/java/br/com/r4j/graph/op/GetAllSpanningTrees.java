package br.com.r4j.graph.op;

import br.com.r4j.graph.IAccessibleGraph;
import br.com.r4j.graph.IArcIterator;
import br.com.r4j.graph.IDirectedArc;
import br.com.r4j.graph.INodeIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GetAllSpanningTrees {

	/**
	 * Adds to listReturns each spanning tree of the graph, as the list of its arcs. The arcs'
	 * directions are not considered; a graph that is not connected has none, one node has the
	 * empty tree.
	 */
	  public static void operate(IAccessibleGraph graph, List listReturns){
		Map mapIndexes = new HashMap();
		for(INodeIterator it = graph.getNodeIterator(); it.hasNext();)
			mapIndexes.put(it.nextNode(), new Integer(mapIndexes.size()));
		List listArcs = new ArrayList();
		for(IArcIterator it = graph.getDirectedArcIterator(); it.hasNext();)
			listArcs.add(it.nextArc());
		if(mapIndexes.size() > 0)
			addTrees(graph, mapIndexes, listArcs, 0, new LinkedList(), listReturns);
	}

	/**
	 * Each arc from indexArc on is taken or left in turn; an arc is taken only when it joins two
	 * parts the tree has not joined yet, so a tree with one arc less than the nodes spans them.
	 */
	private static void addTrees(IAccessibleGraph graph, Map mapIndexes, List listArcs, int indexArc, LinkedList listTree, List listReturns){
		int arcsMissing = mapIndexes.size() - 1 - listTree.size();
		if(arcsMissing == 0){
			listReturns.add(new ArrayList(listTree));
			return;
		}
		if(listArcs.size() - indexArc < arcsMissing)
			return;
		IDirectedArc arc = (IDirectedArc)listArcs.get(indexArc);
		int[] parts = new int[mapIndexes.size()];
		for(int i = 0; i < parts.length; i++)
			parts[i] = i;
		for(int i = 0; i < listTree.size(); i++){
			IDirectedArc arcTree = (IDirectedArc)listTree.get(i);
			parts[root(parts, index(mapIndexes, graph.getNodeFrom(arcTree)))] = root(parts, index(mapIndexes, graph.getNodeTo(arcTree)));
		}
		if(root(parts, index(mapIndexes, graph.getNodeFrom(arc))) != root(parts, index(mapIndexes, graph.getNodeTo(arc)))){
			listTree.addLast(arc);
			addTrees(graph, mapIndexes, listArcs, indexArc + 1, listTree, listReturns);
			listTree.removeLast();
		}
		addTrees(graph, mapIndexes, listArcs, indexArc + 1, listTree, listReturns);
	}

	private static int index(Map mapIndexes, Object node){
		return ((Integer)mapIndexes.get(node)).intValue();
	}

	private static int root(int[] parts, int i){
		while(parts[i] != i)
			i = parts[i];
		return i;
	}
}
