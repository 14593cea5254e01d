package br.com.r4j.graph.standardgraphimpl;

import br.com.r4j.graph.IDirectedArc;
import br.com.r4j.graph.IGraphFuncFactory;
import br.com.r4j.graph.INode;
import br.com.r4j.graph.IObjectArcGraphFunc;
import br.com.r4j.graph.IObjectNodeGraphFunc;

import java.util.HashMap;

/**
 * Makes graph functions that keep their values in a map by node or arc.
 */
class StandardGraphFuncFactory implements IGraphFuncFactory{
	
	public IObjectNodeGraphFunc createObjectNodeGraphFunc(String aFuncName){
		return new ObjectGraphFunc(aFuncName);
	}
	
	public IObjectArcGraphFunc createObjectArcGraphFunc(String aFuncName){
		// One class serves both kinds, and nodes and arcs share its map as distinct keys.
		return new ObjectGraphFunc(aFuncName);
	}
	
	/**
	 * Nodes and arcs are new objects each time, so a node made in a freed slot has no value.
	 */
	static class ObjectGraphFunc implements IObjectNodeGraphFunc, IObjectArcGraphFunc{
		private String name;
		/**
		 * Keyed by the node or arc object itself; a key with no entry reads back as null.
		 */
		private HashMap mapValues = new HashMap();
		
		ObjectGraphFunc(String aFuncName){
			name = aFuncName;
		}
		
		public String getName(){
			return name;
		}
		
		/**
		 * The values are set, not calculated, so there is nothing to do.
		 */
		public void reCalcValues(){
		}
		
		public void setValue(INode aNode, Object aValue){
			// A null value is stored too, and it reads back the same as a missing entry.
			mapValues.put(aNode, aValue);
		}
		
		public Object getValue(INode aNode){
			return mapValues.get(aNode);
		}
		
		public void setValue(IDirectedArc anArc, Object aValue){
			mapValues.put(anArc, aValue);
		}
		
		public Object getValue(IDirectedArc anArc){
			return mapValues.get(anArc);
		}
	}
}
