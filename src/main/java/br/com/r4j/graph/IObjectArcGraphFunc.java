package br.com.r4j.graph;

/**
 * Keeps one object per arc.
 */
public interface IObjectArcGraphFunc extends IGraphFunc{
	/**
	 * In StandardGraphFuncFactory, an arc with no value set reads back as null.
	 */
	public void setValue(IDirectedArc anArc, Object aValue);
	public Object getValue(IDirectedArc anArc);
}
