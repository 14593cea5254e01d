/*
 * Holds a tree node with a key, a value, a parent link and a depth fixed at construction: a root
 * has depth 1 and each child one more than its parent. Children are kept both in a set and in a
 * map by key. addChild, addChildren and removeChild update both, and key lookups go through the
 * map, so two children with equal keys both stay in the set while the map keeps only the last one
 * added.
 */
package br.com.r4j.commons.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BasicTreeNode {
	private Object keyVal = null;
	private Object val = null;
	
	private HashSet setChildren = new HashSet();
	private HashMap mapChildren = new HashMap();
	
	private BasicTreeNode parent = null;
	
	private int deepness = 1;
	
	public BasicTreeNode(Object keyVal, Object val, BasicTreeNode parent) {
		this.keyVal = keyVal;
		this.val = val;
		this.parent = parent;
		if ( parent != null ) {
			deepness = parent.getDeepness()+1;
		}
	}

	public int getDeepness() {
		return deepness;
	}
	public Object getValue() {
		return val;
	}
	public void setValue(Object val) {
		this.val = val;
	}
	public Object getKey() {
		return keyVal;
	}
	public void setKey(Object val) {
		keyVal = val;
	}
	public BasicTreeNode getParent() {
		return parent;
	}
	/**
	 * Returns the live set; changes made through it do not reach the key map used by the lookups.
	 */
	public Set getChildren() {
		return setChildren;
	}
	/**
	 * Does not set the child's parent or depth; those come only from the child's constructor.
	 */
	public void addChild(BasicTreeNode child) { 
		setChildren.add(child);
		mapChildren.put(child.getKey(), child);
	}
	public void addChildren(Collection col) { 
		Iterator itCol = col.iterator();
		while (itCol.hasNext()) {
			BasicTreeNode treeNode = (BasicTreeNode)itCol.next();
			setChildren.add(treeNode);
			mapChildren.put(treeNode.getKey(), treeNode);
		}
	}
	public void removeChild(BasicTreeNode child) {
		setChildren.remove(child);
		mapChildren.remove(child.getKey());
	}
	public BasicTreeNode getDirectChildByKey(Object key) { 
		return (BasicTreeNode)(mapChildren.get(key));
	}
	/**
	 * Checks this node's own children first, then searches each child's subtree depth-first with
	 * deep reduced by one. A deep of 1 looks only at direct children, and 2 also looks at
	 * grandchildren. Set iteration order decides which match wins when several subtrees hold the
	 * key.
	 */
	public BasicTreeNode getChildByKey(Object key,int deep) { 
		BasicTreeNode child = (BasicTreeNode)(mapChildren.get(key));
		if ( child != null ) {
			return child;
		} else {
			// itera em seus filhos
			if ( deep < 2 ) {
				return null;
			}
			deep--;
			Iterator itChildren = setChildren.iterator();
			while (itChildren.hasNext()) {
				child = ((BasicTreeNode)itChildren.next()).getChildByKey(key,deep);
				if ( child != null ) {
					return child;
				}
			}
			return null;
		}
	}
	public String toString() {
		return new StringBuffer().append(keyVal).append(",").append(val).toString(); 
	}
}
