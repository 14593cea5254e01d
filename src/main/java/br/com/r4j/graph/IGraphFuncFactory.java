package br.com.r4j.graph;

/**
 * Makes the graph functions that fit a graph implementation.
 */
public interface IGraphFuncFactory{
	/**
	 * aFuncName is the name the new function reports from getName().
	 */
	public IObjectNodeGraphFunc createObjectNodeGraphFunc(String aFuncName);
	public IObjectArcGraphFunc createObjectArcGraphFunc(String aFuncName);
}
