package br.com.r4j.graph.standardgraphimpl;

import br.com.r4j.commons.util.Arrays;
import br.com.r4j.graph.IAccessibleGraph;
import br.com.r4j.graph.IArcIterator;
import br.com.r4j.graph.IDirectedArc;
import br.com.r4j.graph.IEditableGraph;
import br.com.r4j.graph.IGraphFunc;
import br.com.r4j.graph.IGraphFuncFactory;
import br.com.r4j.graph.INode;
import br.com.r4j.graph.INodeIterator;
import br.com.r4j.graph.events.EditableGraphListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * In-Memo standard dynamic graph implementation.
 */
public class StandardDirectedGraph implements IAccessibleGraph, IEditableGraph{
	
	/**
	 * Removed nodes and arcs leave null slots, and their indexes go into the free lists. Array
	 * length minus the free-list size is the live count, so each free index must appear once and
	 * point at a null slot.
	 */
	private StandardDirectedArc[] arcs;
	private StandardNode[] nodes;
	private HashMap /*<String, IGraphFunc>*/ mapGraphFuncs;
	
	private ArrayList /*<Integer>*/ listNodeFreeIndexes;
	private ArrayList /*<Integer>*/ listArcFreeIndexes;
	
	public StandardDirectedGraph(){
		arcs = null;
		nodes = null;
		mapGraphFuncs = null;
		listNodeFreeIndexes = null;
		listArcFreeIndexes = null;
		
		mapGraphFuncs = new HashMap(7,.85f);
		// Starts with one empty slot that is already listed as free, so the first addNode fills
		// index 0 without growing the array.
		nodes = new StandardNode[1];
		listNodeFreeIndexes = new ArrayList();
		listNodeFreeIndexes.add(new Integer(0));
		
		arcs = new StandardDirectedArc[1];
		listArcFreeIndexes = new ArrayList();
		listArcFreeIndexes.add(new Integer(0));
	}
	
	public StandardDirectedGraph(int aNumberOfNodes){
		mapGraphFuncs = new HashMap(7,.85f);
		// Pre-creates the nodes at indexes 0 to n-1, leaving no free slots. A negative count
		// throws from the array creation.
		nodes = new StandardNode[aNumberOfNodes];
		int i = -1;
		while(++i < aNumberOfNodes)
			nodes[i] = new StandardNode(i);
		listNodeFreeIndexes = new ArrayList();
		
		arcs = new StandardDirectedArc[1];
		listArcFreeIndexes = new ArrayList();
		listArcFreeIndexes.add(new Integer(0));
	}

	/**
	 * This method is used to add a new arc to the graph from 
	 * the node aFromNode to the node aToNode.
	 * 
	 * A vacant index left by a previously removed arc is reused before
	 * the arc array is grown.
	 * 
	 * @param aFromNode the node where the arc starts
	 * @param aToNode the node where the arc ends
	 * @return the newly created arc
	 */
	public IDirectedArc addArc(INode aFromNode, INode aToNode){
		
		StandardDirectedArc arcNew = null;
		
		// Free slots are reused in the order they were freed. Otherwise the array grows by one,
		// which copies every element on each add.
		if(listArcFreeIndexes.size() > 0){
			int indexNewArc = ((Integer)listArcFreeIndexes.remove(0)).intValue();
			// The arguments are cast to the standard classes, so nodes from another graph
			// implementation throw ClassCastException.
			arcNew = new StandardDirectedArc(indexNewArc,(StandardNode)aFromNode,(StandardNode)aToNode);
			arcs[indexNewArc] = arcNew;
		}
		else{
			StandardDirectedArc[] arcsTmp = new StandardDirectedArc[arcs.length+1];
			Arrays.arrayCopy(arcs,arcsTmp);			
			arcNew = new StandardDirectedArc(arcs.length,(StandardNode)aFromNode,(StandardNode)aToNode);
		    arcsTmp[arcs.length] = arcNew;
			arcs = arcsTmp;
		}
		
		actualize();
		
		return arcNew;		
	}
	
	/**
	 * This method is used to remove an arc from the graph.
	 * 
	 * @param anArc the arc to be removed from the graph
	 */
	public INodeIterator removeArc(IDirectedArc anArc){
		StandardDirectedArc arcToRemove = (StandardDirectedArc)anArc;
		
		// Rejects arcs that do not live in this graph at their index, including ones already
		// removed. In that case null is returned and no free index is added.
		if((arcToRemove.index < arcs.length) && (arcs[arcToRemove.index] == anArc)){
			listArcFreeIndexes.add(new Integer(arcToRemove.index));
			// Unlinks the arc from its source node's singly linked list of forward arcs, which is
			// threaded through nextFowardArc and ends at -1.
			int actualFoward = nodes[arcToRemove.fromNode].fowardArcs;
			if(actualFoward != arcToRemove.index){
				while(arcs[actualFoward].nextFowardArc != arcToRemove.index)
					actualFoward = arcs[actualFoward].nextFowardArc;
				
				arcs[actualFoward].nextFowardArc = arcs[arcToRemove.index].nextFowardArc;
			}
			else{
				nodes[arcToRemove.fromNode].fowardArcs = arcs[actualFoward].nextFowardArc;
			}
			// The slot is cleared only after unlinking, because the unlinking step reads this
			// arc's nextFowardArc.
			arcs[arcToRemove.index] = null;
			
			actualize();
			
			return new DummyIterator();	
		}
		else
			return null;
	}

	/**
	 * This method is used to add a new node to the graph.
	 * 
	 * A vacant index left by a previously removed node is reused before
	 * the node array is grown.
	 * 
	 * @return the newly created node
	 */
	public INode addNode(){
		
		StandardNode nodeNew = null;
		
		if(listNodeFreeIndexes.size() > 0){
			int indexNewNode = ((Integer)listNodeFreeIndexes.remove(0)).intValue();
			nodeNew = new StandardNode(indexNewNode);
			nodes[indexNewNode] = nodeNew;
		}
		else{
			StandardNode[] nodesTmp = new StandardNode[nodes.length+1];
			Arrays.arrayCopy(nodes,nodesTmp);			
			nodeNew = new StandardNode(nodes.length);
		    nodesTmp[nodes.length] = nodeNew;			
			nodes = nodesTmp;
		}
		
		actualize();
		
		return nodeNew;		
	}
	
	/**
	 * This method is used to remove a node from the graph.
	 * 
	 * The precondition of this method is to have all the arcs issued
	 * from or ending at the node aNode removed from the graph otherwise the operation
	 * will be aborted and a null object will be returned.
	 * 
	 * In the case that the node is succesfully removed, an empty IArcIterator
	 * is returned.
	 * 
	 * @param aNode the node to be removed from the graph
	 */
	public IArcIterator removeNode(INode aNode){
		StandardNode nodeToRemove = (StandardNode)aNode;
		
		// A node with outgoing or incoming arcs is never removed, so no arc points at a
		// cleared slot.
		if((nodeToRemove.index < nodes.length) 
		   && (nodes[nodeToRemove.index] == nodeToRemove) 
		   && (nodeToRemove.fowardArcs == -1)){
			for(int i = 0; i < arcs.length; i++)
				if(arcs[i] != null && arcs[i].toNode == nodeToRemove.index)
					return null;
			listNodeFreeIndexes.add(new Integer(nodeToRemove.index));
			nodes[nodeToRemove.index] = null;
			actualize();
			return new DummyIterator();
		}
		else{
			return null;
		}
	}
    
    /**
     * Each method that calls this method must be synchronized on "this".
     */
    public IGraphFunc getGraphFunction(String aFuncName) {
        return (IGraphFunc)mapGraphFuncs.get(aFuncName);
    }
    
    /**
     * Each method that calls this method must be synchronized on "this".
     */
    public void addGraphFunction(IGraphFunc aGraphFunc) {
        // Functions are keyed by name, so adding a second function with the same name replaces the
        // first one.
        mapGraphFuncs.put(aGraphFunc.getName(), aGraphFunc);
    }
    
    /**
     * Each method that calls this method must be synchronized on "this".
     */
    public void removeGraphFunction(IGraphFunc aGraphFunc) {
        mapGraphFuncs.remove(aGraphFunc.getName());
    }
    
    /**
     * Each object that calls this method must be synchronized on "this"
     */
    public IGraphFuncFactory getGraphFuncFactory() {
        return new StandardGraphFuncFactory(); 
    }
    
    /**
     * Each object that calls this method must be synchronized on "this".
     */
    public INodeIterator getNextNodes(INode aNode) {
        return new StandardNodeIterator((StandardNode) aNode);
    }
    
    /**
     * Each object that calls this method must be synchronized on "this".
     */
    public INodeIterator getNextNodes(INode aNode, INodeIterator aNodeIterator) {
        ((StandardNodeIterator)aNodeIterator).arcIt = ((StandardNode)aNode).fowardArcs;
        return aNodeIterator; 
    }
    
    /**
     * Each object that calls this method must be synchronized on "this".
     */
    public IArcIterator getNextArcs(INode aNode) {
        return new StandardArcIterator((StandardNode) aNode);
    }
    
    /**
     * Each object that calls this method must be synchronized on "this".
     */
    public IArcIterator getNextArcs(INode aNode, IArcIterator anArcIterator) {
        ((StandardArcIterator)anArcIterator).arcIt = ((StandardNode)aNode).fowardArcs;
        return anArcIterator;
    }
    
    /**
     * Each object that calls this method must be synchronized on "this".
     * @param anArc
     * @return The node where the arc ends
     */
    public INode getNodeTo(IDirectedArc anArc) {
        return nodes[((StandardDirectedArc) anArc).toNode];
    }
    
    /**
     * Each object that calls this method must be synchronized on "this".
     * @param anArc
     * @return The node where the arc starts
     */
    public INode getNodeFrom(IDirectedArc anArc) {
        return nodes[((StandardDirectedArc) anArc).fromNode];
    }

    /**
     * Each object that calls this method must be synchronized on "this".
     * @return an iterator for all the nodes in the Graph.
     */
    public INodeIterator getNodeIterator() {
        return new AllNodesIterator();
    }
    
    /**
     * Each object that calls this method must be synchronized on "this".
     * @return an iterator for all the directed arcs in the Graph.
     */
    public IArcIterator getDirectedArcIterator() {
        return new AllArcsIterator();
    }
    
    /**
     * Each object that calls this method must be synchronized on "this".
     * @return The number of nodes in the graph
     */
    public int getNumberOfNodes() {
        return nodes.length - listNodeFreeIndexes.size();
    }
    
    /**
     * Each object that calls this method must be synchronized on "this".
     * @return the number of directed arcs in the graph
     */
    public int getNumberOfArcs() {
        return arcs.length - listArcFreeIndexes.size();
    }
    
    /**
     * Each method that calls this method must be synchronized on "this".
     */
    protected void actualize() {
        // Every registered function recalculates after each structural change, so the cost of an
        // edit grows with the number of functions.
        Set setFuncs = mapGraphFuncs.entrySet();
        for (Iterator it = setFuncs.iterator(); it.hasNext();) {
            Object o = it.next();
            ((IGraphFunc)((Map.Entry)o).getValue()).reCalcValues(); 
        }
    }

    /**
     * The implementation of this class relies heavely on the fact that
     * every StandardDirectedGraph class uses the node index to get the 
     * respective node object from the array that represents the collection
     * of nodes in the Graph. StandardNodeIterator objects will not be 
     * guaranteed consistent after a call to any method that removes nodes 
     * from the Graph. 
     * 
     * @see java.util.Iterator
     * @see br.com.r4j.graph.INodeIterator
     */
    class StandardNodeIterator implements INodeIterator{
        protected int arcIt;
        protected int oldIt;
        
        public StandardNodeIterator(StandardNode aNode){
            arcIt = aNode.fowardArcs;
        }
        
        /**
         * Follows the node's forward-arc list and returns the target node of each arc. Calling
         * this after hasNext is false indexes arcs[-1] and throws.
         */
        public INode nextNode(){
            oldIt = arcIt;
            arcIt = arcs[arcIt].nextFowardArc;
            return nodes[arcs[oldIt].toNode];
        }
        
        public boolean hasNext(){
            return arcIt != -1;
        }

        public Object next() {
            return nextNode();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * The implementation of this class relies heavely on the fact that
     * every StandardDirectedGraph class uses the node index to get the 
     * respective node object from the array that represents the collection
     * of nodes in the Graph. StandardArcIterator objects will not be 
     * guaranteed consistent after a call to any method that removes nodes 
     * from the Graph. 
     * 
     * @see java.util.Iterator
     * @see br.com.r4j.graph.IArcIterator
     */
    class StandardArcIterator implements IArcIterator{
        protected int arcIt;
        protected int oldIt;
        
        public StandardArcIterator(StandardNode aNode){
            arcIt = aNode.fowardArcs;
        }
        
        public IDirectedArc nextArc(){
            oldIt = arcIt;
            arcIt = arcs[arcIt].nextFowardArc;
            return arcs[oldIt];
        }
        
        public boolean hasNext(){
            return arcIt != -1;
        }

        public Object next() {
            return nextArc();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
    
    class AllNodesIterator implements INodeIterator{
        protected int it;
        protected int elemNum;
        protected int sizeActual;
        
        public AllNodesIterator(){
            it = 0;
            elemNum = 0;
            // The count is fixed at construction. Adding or removing nodes while iterating makes
            // hasNext wrong.
            sizeActual = nodes.length - listNodeFreeIndexes.size();
        }
        
        public INode nextNode(){
            // Skips null slots left by removed nodes. Running past the end of the array throws,
            // which is reported as NoSuchElementException.
            try{
                while(nodes[it] == null)
                    it++;
                elemNum++;
                return nodes[it++];
            }
            catch(Exception e){
                throw new NoSuchElementException();
            }
        }
        
        public boolean hasNext(){
            return elemNum < sizeActual;
        }

        public Object next() {
            return nextNode();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
    
    class AllArcsIterator implements IArcIterator{
        protected int it;
        protected int elemNum;
        protected int sizeActual;
        
        public AllArcsIterator(){
            it = 0;
            elemNum = 0;            
            // The count is fixed at construction, as in AllNodesIterator.
            sizeActual = arcs.length - listArcFreeIndexes.size();
        }
        
        public IDirectedArc nextArc(){
            try{
                while(arcs[it] == null)
                    it++;
                elemNum++;
                return arcs[it++];
            }
            catch(Exception e){
                throw new NoSuchElementException();
            }
        }
        
        public boolean hasNext(){
            return elemNum < sizeActual;
        }

        public Object next() {
            return nextArc();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * Returned as an empty result after a successful removal, in place of null, which signals
     * failure.
     */
    class DummyIterator implements IArcIterator, INodeIterator{
        
        public INode nextNode(){
            throw new NoSuchElementException();
        }
        
        public IDirectedArc nextArc(){
            throw new NoSuchElementException();
        }
        
        public boolean hasNext(){
            return false;
        }

        public Object next() {
            throw new NoSuchElementException();
        }        
        
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /* (non-Javadoc)
     * @see br.com.r4j.graph.IEditableGraph#addEditableGraphListener(br.com.r4j.graph.events.EditableGraphListener)
     */
    public void addEditableGraphListener(EditableGraphListener anAgentLstnr) {
    }

    /* (non-Javadoc)
     * @see br.com.r4j.graph.IEditableGraph#removeEditableGraphListener(br.com.r4j.graph.events.EditableGraphListener)
     */
    public void removeEditableGraphListener(EditableGraphListener anAgentLstnr) {
    }
}
