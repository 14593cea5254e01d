/*
 * Arc iterator where nextArc gives the next element typed as IDirectedArc.
 */
package br.com.r4j.graph;

import java.util.Iterator;

public interface IArcIterator extends Iterator{
	public IDirectedArc nextArc();
}
