package br.com.r4j.graph;

/**
 * Keeps one object per node.
 */
public interface IObjectNodeGraphFunc extends IGraphFunc{
	/**
	 * In StandardGraphFuncFactory, a node with no value set reads back as null.
	 */
	public void setValue(INode aNode, Object aValue);
	public Object getValue(INode aNode);
}
