package br.com.r4j.graph;

/**
 * A named function over the nodes or arcs of a graph; the graph calls reCalcValues after each
 * change of its structure.
 */
public interface IGraphFunc{
	/**
	 * The name that getGraphFunction looks a function up by.
	 */
	public String getName();
	public void reCalcValues();
}
