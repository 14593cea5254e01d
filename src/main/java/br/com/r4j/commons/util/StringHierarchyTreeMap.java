/*
 * Maps hierarchical string paths to values in a tree. Each node holds an optional value and a
 * Hashtable of children keyed by one path segment. Every method first normalizes the path to end
 * with the separator, treating null or empty as the node itself, then peels off the first segment
 * and recurses into that child with the rest. Lookups fall back to the value of the deepest
 * ancestor that holds one, and the getExcept variants skip the values at the top levels. Removal
 * clears a value and prunes only the addressed leaf.
 */
package br.com.r4j.commons.util;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class StringHierarchyTreeMap{
	/**
	 * Each node keeps its own reference to the separator, which children receive from put.
	 */
	private	String	strPathSeparator	=	null;
	private Hashtable	nodes	= null;
	private Object		value	= null;

	public StringHierarchyTreeMap(String	strPathSeparator){
		this.strPathSeparator	=	strPathSeparator;
		this.nodes						= new Hashtable();
		this.value						= null;
	}
	
	private	StringHierarchyTreeMap(Object value,	String	strPathSeparator){
		this.strPathSeparator	=	strPathSeparator;
		this.nodes						= new Hashtable();
		this.value						= value;
	}

	/**
	 * Example with separator /: put("a/b", X) normalizes the path to a/b/ and creates or finds
	 * child a, passing it b/. Child a then passes an empty remainder to its child b, which stores
	 * X.
	 */
	public void put(String strPath,Object	objValue){
		if( strPath == null	 || strPath.equals("") ){
			strPath	= strPathSeparator;
		}else{
			if( ! strPath.endsWith(strPathSeparator) ){
				strPath	+=	strPathSeparator;
			}
		}
		if( strPath.equals(strPathSeparator) ){
			value						=	objValue;
		}else{
			String										subtree_name	= new StringTokenizer(strPath,	strPathSeparator).nextToken() ;
			StringHierarchyTreeMap  subtree       = (StringHierarchyTreeMap) nodes.get(subtree_name);
			if( subtree	== null	){
				subtree	= new StringHierarchyTreeMap(strPathSeparator);
				nodes.put(subtree_name, subtree);
			}
			// The +1 skips the single separator character that follows the segment.
			subtree.put(strPath.substring((subtree_name.length() + 1),strPath.length()),objValue);
		}
	}
	
	/**
	 * Removing a path that doesn't exist changes nothing.
	 */
	public void remove(String strPath){
		doRemove(strPath);
  }

	// Returns true when the addressed node has no children and may be dropped by its parent.
	public boolean doRemove(String strPath){
		if( strPath == null	 || strPath.equals("")){
			strPath	= strPathSeparator;
		}else{
			if( ! strPath.endsWith(strPathSeparator) ){
				strPath	+=	strPathSeparator;
			}
		}
		if( strPath.equals(strPathSeparator) ){
			// The node loses its value; a node with children keeps its place, and a leaf is reported
			// back so the parent drops it.
			value						=	null;
			if(	nodes.size()	==	0	)
				return true;
			else{
				return false;
			}
		}else{
			String										subtree_name	= new StringTokenizer(strPath,	strPathSeparator).nextToken() ;
			StringHierarchyTreeMap  subtree       = (StringHierarchyTreeMap) nodes.get(subtree_name);
			if( subtree !=	null ){
				// Only the addressed leaf is pruned, because this branch always returns false.
				// After remove("a/b") on a tree holding only a/b, node b is dropped, but a stays
				// as an empty, valueless node.
				if(subtree.doRemove(strPath.substring((subtree_name.length() + 1),strPath.length()))){
					nodes.remove(subtree_name);
				}
			}
			return false;
		}
	}
	
	// Returns the value of the deepest node on the path that holds one.
	public Object get(	String strPath){
		// The root's own value is the fallback here, and the private overload carries the best
		// value found so far down the path. Example: with X at a and Y at a/b/c, get("a/b/d")
		// passes X down from a; node b has no child d and returns X, while get("a/b/c") returns Y.
		Object	bestMatchYet	=	value;
		if( strPath == null	 || strPath.equals("") ){
			strPath	= strPathSeparator;
		}else{
			if( ! strPath.endsWith(strPathSeparator) ){
				strPath	+=	strPathSeparator;
			}
		}
		if( strPath.equals(strPathSeparator) ){
			return	value;
		}else{
			String										subtree_name	= new StringTokenizer(strPath,	strPathSeparator).nextToken() ;
			StringHierarchyTreeMap  subtree       = (StringHierarchyTreeMap) nodes.get(subtree_name);
			if( subtree	== null	){
				return	value;
			}
			Object uh	= subtree.get(strPath.substring((subtree_name.length() + 1),strPath.length()),bestMatchYet);
			if( uh !=	null ){
				return uh;
			}
			return	value;
		}
	}

	/**
	 * When the path ends here this node's value is returned even if null, and the caller then
	 * falls back to its own best value; otherwise a non-null value here replaces bestMatchYet
	 * before descending.
	 */
	private Object get(	String strPath,	Object	bestMatchYet){
		if( strPath == null	 || strPath.equals("") ){
			strPath	= strPathSeparator;
		}else{
			if( ! strPath.endsWith(strPathSeparator) ){
				strPath	+=	strPathSeparator;
			}
		}
		if( strPath.equals(strPathSeparator) ){
			return	value;
		}else{
			String										subtree_name	= new StringTokenizer(strPath,	strPathSeparator).nextToken() ;
			StringHierarchyTreeMap  subtree       = (StringHierarchyTreeMap) nodes.get(subtree_name);
			if( value	!=	null ){
				bestMatchYet						= value;
			}
			if( subtree	== null	){
				return	bestMatchYet;
			}
			Object uh	= subtree.get(strPath.substring((subtree_name.length() + 1),strPath.length()),bestMatchYet);
			if( uh !=	null ){
				return uh;
			}
			return	bestMatchYet;
		}
	}

	/*
	 * Segura pedaços
	 */
	public String	getLeftPath(	String strPath){
		// Returns the part of the path beyond the deepest node holding a value, with a trailing
		// separator. Example: with a value only at a, getLeftPath("a/b/c") returns b/c/. If no
		// visited node below the root holds a value, the original path comes back, with a
		// separator appended when even the first segment is missing.
		String	bestMatchYet	=	strPath;
		if( strPath == null	 || strPath.equals("") ){
			strPath	= strPathSeparator;
		}else{
			if( ! strPath.endsWith(strPathSeparator) ){
				strPath	+=	strPathSeparator;
			}
		}
		if( strPath.equals(strPathSeparator) ){
			return	strPath;
		}else{
			String										subtree_name	= new StringTokenizer(strPath,	strPathSeparator).nextToken() ;
			StringHierarchyTreeMap  subtree       = (StringHierarchyTreeMap) nodes.get(subtree_name);
			if( subtree	== null	){
				return	strPath;
			}
			String uh	= subtree.getLeftPath(strPath.substring((subtree_name.length() + 1),strPath.length()),bestMatchYet);
			if( uh !=	null ){
				return uh;
			}
			return	strPath;
		}
	}

	/*
	 * Segura pedaços
	 */
	private String getLeftPath(	String strPath,	String	bestMatchYet){
		if( strPath == null	 || strPath.equals("") ){
			strPath	= strPathSeparator;
		}else{
			if( ! strPath.endsWith(strPathSeparator) ){
				strPath	+=	strPathSeparator;
			}
		}
		// A fully consumed path yields the bare separator, whether or not this node holds a value.
		if( strPath.equals(strPathSeparator) ){
			return	strPath;
		}else{
			String										subtree_name	= new StringTokenizer(strPath,	strPathSeparator).nextToken() ;
			StringHierarchyTreeMap  subtree       = (StringHierarchyTreeMap) nodes.get(subtree_name);
			if( value	!=	null ){
				bestMatchYet						= strPath;
			}
			if( subtree	== null	){
				return	bestMatchYet;
			}
			String uh	= subtree.getLeftPath(strPath.substring((subtree_name.length() + 1),strPath.length()),bestMatchYet);
			if( uh !=	null ){
				return uh;
			}
			return	bestMatchYet;
		}
	}

	/*
	 * Segura se só o Root estiver preenchido
	 */
	public	Object	getExceptFromRoot(	String strPath){
		// The root's value is never returned. An empty path gives null; otherwise the first
		// child's public get resolves the rest. Example: with R at the root and Y at a/b,
		// get("a/c") returns R, but this method returns null.
		if( strPath == null	 || strPath.equals("") ){
			strPath	= strPathSeparator;
		}else{
			if( ! strPath.endsWith(strPathSeparator) ){
				strPath	+=	strPathSeparator;
			}
		}
		if( strPath.equals(strPathSeparator) ){
			return	null;
		}else{
			String										subtree_name	= new StringTokenizer(strPath,	strPathSeparator).nextToken() ;
			StringHierarchyTreeMap  subtree       = (StringHierarchyTreeMap) nodes.get(subtree_name);
			if( subtree	== null	){
				return	null;
			}
			Object uh	= subtree.get(strPath.substring((subtree_name.length() + 1),strPath.length()));
			return uh;
		}
	}

	/*
	 * Segura se só o Root e Filhos diretos estiverem preenchidos
	 */
	public	Object	getExceptFromRootAndDirectChild(	String strPath){
		// Same as getExceptFromRoot one level down, so values at the root and at its direct
		// children are all ignored.
		if( strPath == null	 || strPath.equals("") ){
			strPath	= strPathSeparator;
		}else{
			if( ! strPath.endsWith(strPathSeparator) ){
				strPath	+=	strPathSeparator;
			}
		}
		if( strPath.equals(strPathSeparator) ){
			return	null;
		}else{
			String										subtree_name	= new StringTokenizer(strPath,	strPathSeparator).nextToken() ;
			StringHierarchyTreeMap  subtree       = (StringHierarchyTreeMap) nodes.get(subtree_name);
			if( subtree	== null	){
				return	null;
			}
			Object uh	= subtree.getExceptFromRoot(strPath.substring((subtree_name.length() + 1),strPath.length()));
			return uh;
		}
	}
	
}
