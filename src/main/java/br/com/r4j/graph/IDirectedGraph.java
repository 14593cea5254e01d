package br.com.r4j.graph;

/**
 * A directed graph whose nodes and arcs can carry values through named graph functions.
 */
public interface IDirectedGraph{
	/**
	 * Functions from this factory fit this graph's implementation; add them with addGraphFunction.
	 */
	public IGraphFuncFactory getGraphFuncFactory();
	public void addGraphFunction(IGraphFunc aGraphFunc);
	public void removeGraphFunction(IGraphFunc aGraphFunc);
	public IGraphFunc getGraphFunction(String aFuncName);
	public int getNumberOfNodes();
	public int getNumberOfArcs();
	public INodeIterator getNodeIterator();
	public IArcIterator getDirectedArcIterator();
}
