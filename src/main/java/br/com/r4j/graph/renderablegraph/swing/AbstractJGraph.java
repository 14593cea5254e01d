package br.com.r4j.graph.renderablegraph.swing;

import br.com.r4j.commons.util.ObjectHolder;
import br.com.r4j.graph.GraphFactory;
import br.com.r4j.graph.IAccessibleGraph;
import br.com.r4j.graph.IArcIterator;
import br.com.r4j.graph.IDirectedArc;
import br.com.r4j.graph.IDirectedGraph;
import br.com.r4j.graph.IEditableGraph;
import br.com.r4j.graph.IGraphFunc;
import br.com.r4j.graph.IGraphFuncFactory;
import br.com.r4j.graph.INode;
import br.com.r4j.graph.INodeIterator;
import br.com.r4j.graph.IObjectArcGraphFunc;
import br.com.r4j.graph.IObjectNodeGraphFunc;
import br.com.r4j.graph.events.ArcEvent;
import br.com.r4j.graph.events.EditableGraphListener;
import br.com.r4j.graph.events.NodeEvent;
import br.com.r4j.graph.renderablegraph.I2DRenderableDirectedArcInfo;
import br.com.r4j.graph.renderablegraph.I2DRenderableGraph;
import br.com.r4j.graph.renderablegraph.I2DRenderableNodeInfo;
import br.com.r4j.graph.renderablegraph.events.I2DRenderableGraphListener;
import br.com.r4j.graph.renderablegraph.events.RenderableArcEvent;
import br.com.r4j.graph.renderablegraph.events.RenderableNodeEvent;
import br.com.r4j.gui.JRuleHeader;
import br.com.r4j.math.integer.geom.GeomOperations;
import br.com.r4j.renderable.I2DRenderableElement;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * This class will implements a visible graph represented as a
 * <code>JComponent</code>, allowing that all <code>JComponent</code> facilities
 * are available to it.<br>
 * To build this class the <i>composition pattern</i> was used so that it has a
 * reference to an <code>IDirectedGraph</code> that is used as the core
 * implementation of the functions provided by this class. To store information
 * for each node or directed arc the <code>IDirectedGraph</code> graph function
 * concept was used and provided by the <code>IGraphFuncFactory</code>
 * implementation returned by the <code>getGraphFuncFactory()</code> method.<br>
 * The solution that was used to store information for each node or directed arc
 * was create a concrete graph function for each one, these are myRenderNodeFunc
 * and myRenderDirectedArcFunc respectively.<br>
 * This class has implemented <code>IEditableGraph</code> and
 * <code>I2DRenderableGraph</code> interfaces, both used by aggregation. To
 * provide this capability it holds a reference of each graph function
 * <code>IObjectNodeGraphFunc</code> and
 * <code>IObjectArcGraphFunc</code> respectively.<br>
 * That is useful on picking methods (<code>getObjectForPoint</code> and
 * <code>getObjectsForRect</code> methods) over the graph when you need to know
 * which graph object contains a specific point or rectangle.
 */
public abstract class AbstractJGraph extends JComponent implements I2DRenderableGraph, IEditableGraph{
	
	private IDirectedGraph myGraph = null ;

	private IEditableGraph myEditableGraphInterface = null ;

	private IAccessibleGraph myAccessibleGraphInterface = null ;

	private IGraphFuncFactory myGraphFuncFactory = null ;
	
	
	protected IObjectNodeGraphFunc myRenderNodeFunc = null ;
	
	protected IObjectArcGraphFunc myRenderDirectedArcFunc = null ;
	
	private JRuleHeader xRule = null;
	private JRuleHeader yRule = null;
	
	private ObjectHolder holderAffTrf = null;
	private AffineTransform canvasAffTrf = null;
	protected AffineTransform canvasInvAffTrf = null;
	private Dimension dimCanvas = null;
	private Point ptOffset = null;
	
	public AbstractJGraph()
	{
		// With a null layout, child components are not repositioned by a layout manager.
		setLayout(null);
        setDoubleBuffered(true);
        setOpaque(true);
        
        setSize( 500, 500 ) ;
        
        myGraph = GraphFactory.createDirectedGraph( GraphFactory.standardGraph ) ;
		
		// The editing view is kept only when the graph supports it. Otherwise the field stays
		// null.
		if( myGraph instanceof IEditableGraph )
			myEditableGraphInterface = (IEditableGraph) myGraph ;
		else
			myEditableGraphInterface = null ;
		
		// The accessible view is kept only when the graph supports it. getArcsThatConnectToNode
		// depends on this field.
		if( myGraph instanceof IAccessibleGraph )
			myAccessibleGraphInterface = (IAccessibleGraph) myGraph ;
		else
			myAccessibleGraphInterface = null ;
		
		myGraphFuncFactory = myGraph.getGraphFuncFactory() ;
		
		// One function holds each node's render info and another holds each arc's. Every getValue
		// cast in this class reads from them.
		myRenderNodeFunc = myGraphFuncFactory.createObjectNodeGraphFunc( "Render nodes function" ) ;
		myRenderDirectedArcFunc = myGraphFuncFactory.createObjectArcGraphFunc( "Render arcs function" ) ;
		// Add the functions to graph
		myGraph.addGraphFunction( myRenderNodeFunc ) ;
		myGraph.addGraphFunction( myRenderDirectedArcFunc ) ;
                
        canvasAffTrf = new AffineTransform();
        // The rules and this component share this holder. Every holderAffTrf.set(...) below is how
        // the rules learn about a new canvas translation.
        holderAffTrf = new ObjectHolder( canvasAffTrf );
        // Until getPreferredSize runs, both fields refer to the same identity transform. From then
        // on they are separate objects and are inverses of each other.
        canvasInvAffTrf = (AffineTransform) canvasAffTrf;
        dimCanvas = new Dimension(500, 500);
        ptOffset = new Point(0,0);
        
        // 1 = horizontal rule, 2 = vertical rule
        xRule = new JRuleHeader( 1, 500, holderAffTrf );
        yRule = new JRuleHeader( 2, 500, holderAffTrf );
	}
	/**
	 * This is the main factory of graph nodes. It adds a new node to the underlying graph
	 * and fires the <code>nodeAdded</code> event.
	 * When you call this method a <code>INode</code> is returned.
	 * <br>
     * 	
	 * @return The new node created
	 */
	public INode addNode()
	{
		// This requires the created graph to implement IEditableGraph. The listener event is fired
		// only after the node exists.
		INode nodeTmp = myEditableGraphInterface.addNode() ;
		fireNodeAddedPerformed( createNodeEvent( nodeTmp ) ) ;
		return nodeTmp ;
	}
	/**
	 * Adds a new directed arc to this graph. 
	 * Creates a directed (oriented) arc connecting two nodes in this graph. 
	 * The two nodes are informed, because uses the graph metaphor to connects 
	 * two points (nodes).
	 * <br>
	 * 
	 * @param aNode1    The origin node
	 * @param aNode2    The destination node
	 * @return The new directed arc created
	 */
	public IDirectedArc addArc( INode aNode1, INode aNode2 )
	{
		// The arcAdded event is fired only after the underlying graph has created the arc.
		IDirectedArc arcTmp = myEditableGraphInterface.addArc( aNode1, aNode2 ) ;
		fireArcAddedPerformed( createArcEvent( arcTmp ) ) ;
		
		return arcTmp ;
	}
	/**
	 * Removes the node <code>aNode</code> from this graph (if present) and returns
	 * the incident arcs (in & out) so that you can remove the arcs or leave as they
     * are. 
	 * 
     * 
	 * @param aNode    The node to be removed from the graph
	 * @return The remains incident arcs on <code>aNode</code>
	 */
	public IArcIterator removeNode( INode aNode )
	{
		IArcIterator arcIt = myEditableGraphInterface.removeNode( aNode ) ;
			
		// A null result from the underlying graph means the node was not removed. No event is
		// fired and no relayout is requested.
		if( arcIt != null )
		{
			// The event is built after removal, so listeners receive a node that is no longer in
			// the graph.
			fireNodeRemovedPerformed( createNodeEvent( aNode ) ) ;
			revalidate();
			return arcIt ;
		}
		else
		{
			System.out.println( "AbstractJGraph:removeNode: node NOT removed!") ;
			return null ;
		}
	}
	/**
	 * Removes the directed arc <code>anArc</code> from graph (if present) and returns the attached nodes 
	 * (both of them origin and destination). The paramether receives an <code>IDirectedArc</code>, which 
	 * is used to find the arc on the directed graph structure.
	 * <br>
	 * 
	 * @param anArc    The directed arc to be removed from graph
	 * @return The nodes attached to <code>anArc</code>
	 */
	public INodeIterator removeArc( IDirectedArc anArc )
	{
		INodeIterator nodeIt = myEditableGraphInterface.removeArc( anArc ) ;
		
		// A null result means the arc was not removed, so listeners are not told.
		if( nodeIt != null )
		{
			fireArcRemovedPerformed( createArcEvent( anArc ) ) ;
			revalidate();
			return nodeIt ;
		}
		else
		{
			System.out.println( "AbstractJGraph:removeArc: arc NOT removed!") ;
			return null ;
		}
	}
	/**
	 * This method sets for the node <code>aNode</code> the graphics information 
	 * defined in <code>aNodeInfo</code>
	 * <br>
     * 	
	 * @param aNode    The node
	 * @param aNodeInfo    The data for the node
	 * @return Confirmation (true) of the alteration 
	 */
	public boolean setNodeInfo( INode aNode, I2DRenderableNodeInfo aNodeInfo )
	{
		// The info is stored before the canvas bounds are adjusted, since updateCanvasBounds reads
		// from that same info.
		myRenderNodeFunc.setValue( aNode, aNodeInfo ) ;
        // aNodeInfo must not be null here. Its location and size are read directly.
        updateCanvasBounds( aNodeInfo );
		revalidate(); 
        return true ;
	}
	/**
	 * This method sets for the directed arc <code>anArc</code> the graphics information 
	 * defined in <code>aArcInfo</code>
	 * <br>
	 * 
	 * @param anArc    the directed arc
	 * @param aArcInfo    the data for the directed arc
	 * @return Confirmation of the alteration 
	 */
	public boolean setArcInfo( IDirectedArc anArc, I2DRenderableDirectedArcInfo aArcInfo )
	{
		myRenderDirectedArcFunc.setValue( anArc, aArcInfo ) ;
				revalidate(); 
		return true ;
	}
	/**
	 * This method capture and return the graphics information from the node <code>aNode</code>.
	 * <br>
     * 	
	 * @param aNode    The node
	 * @return The node information
	 */
	public I2DRenderableNodeInfo getNodeInfo( INode aNode ) 
	{
		// The cast assumes the value was stored through setNodeInfo. It returns null if no info
		// has been set.
		return (I2DRenderableNodeInfo) myRenderNodeFunc.getValue( aNode ) ;
	}
	/**
	 * This method capture and return the graphics information of the <code>anArc</code>.
	 * <br>
	 * 
	 * @param anArc    The directed arc
	 * @return The graphical information from the directed arc
	 */
	public I2DRenderableDirectedArcInfo getArcInfo( IDirectedArc anArc ) 
	{
		return (I2DRenderableDirectedArcInfo) myRenderDirectedArcFunc.getValue( anArc ) ;
	}
	/**
	 * This method draw this graph using the <code>Graphics</code> metaphor.
	 * Indeed just cast the <code>Graphics</code> to <code>Graphics2D</code> and do a
	 * <code>draw(Graphics2D)</code> call
	 * 
	 * @param gr    The graphics context in which we will draw this graph.
	 * 
	 */
	public void draw(Graphics gr) 
	{
		// The cast assumes a Graphics2D context, which Swing supplies to painting code.
		this.draw((Graphics2D)gr);
	}
	/**
	 * This method will draw this graph using <code>Graphics2D</code> context given. 
	 * The drawing (rendering) process will be delegated to the node elements and directed arcs graphs 
	 * elements, which is responsible for the rendering.<br>
     * The rendering process of the graph is a cascate delegation process, so the job will be all of parts. 
	 * <br>
     * 
	 * @param gr2D    The <code>Graphics2D</code> context in which this graph will be rendered
     * 
	 */
	public void draw(Graphics2D gr2D) 
	{
		INodeIterator nodeIt = myGraph.getNodeIterator() ;
		IArcIterator arcIt = getDirectedArcIterator() ;
		
		int x = 0, y = 0 ;
		Rectangle rect = null ;
		I2DRenderableNodeInfo renderNodeInfo = null ;
		I2DRenderableDirectedArcInfo renderArcInfo = null ;
        
		// Nodes are drawn first, so arcs paint over them. Every node and arc needs render info
		// set, or the cast and draw fail.
		while( nodeIt.hasNext() )
			  ((I2DRenderableElement) myRenderNodeFunc.getValue( nodeIt.nextNode() ) ).draw( gr2D ) ;
        
		// Arcs are drawn after nodes and end up on top.
		while( arcIt.hasNext() )
			  ((I2DRenderableElement) myRenderDirectedArcFunc.getValue( arcIt.nextArc() ) ).draw( gr2D ) ;
	}
	/**
     * This method get the current size of the graph, that it also is the current size of the <code>Component</code>.
	 * We defined the method <code>getPreferredSize()</code> on which we iterate over the graph elements counting dimensions information.
	 * <br>
     * 	
	 * @return	An instance of <code>Dimension</code> with height and witdh values.
     * @see #getPreferredSize
	 */
	
	public Dimension getSize() 
	{
	  return( super.getSize()) ;
	}
	/**
	 * This method is a convenience method that gets the <code>Rectangle</code> of the node <code>aNode</code> 
     * ( information already stored in the graph ).
	 * <br>
     * 
	 * @param aNode    The node from which we will capture the <code>Rectangle</code> bounds.
	 * @return        The <code>Rectangle</code> bounding the <code>aNode</code> 
	 */
	public Rectangle getBounds( INode aNode ) 
	{
		// This throws if the node has no render info.
		return ((I2DRenderableNodeInfo)myRenderNodeFunc.getValue( aNode )).getBounds() ;
	}
	/**
	 * This method is a convenience method that gets the <code>Rectangle</code> of the <code>anArc</code> directed arc 
     * ( information already stored in the graph ).
	 * <br>
     * 
	 * @param anArc    The directed arc from which we will capture the <code>Rectangle</code> bounds.
	 * @return        The <code>Rectangle</code> bounding the <code>anArc</code> 
	 */
	public Rectangle getBounds( IDirectedArc anArc ) 
	{
		return ((I2DRenderableDirectedArcInfo)myRenderDirectedArcFunc.getValue( anArc )).getBounds() ;
	}
	/**
     * This method iterate over all graph elements ( nodes and directed arcs ) looking for one that contains the point given in <code>aPoint</code>. 
	 * The search interate thru the nodes and then thru the directed arcs.
	 * <br>
     * 
	 * @param aPoint    The point to which we are searching for a graph element.
	 * @return       The graph element ( <code>INode</code> or <code>IDirectedArc</code> instances )
	 */
	public Object getObjectForPoint( Point aPoint ) 
	{
		// Nodes win over arcs at the same point. An arc is searched only when no node contains the
		// point.
		Object retVal = getNodeThatContainsPoint( aPoint ) ;
        if( retVal == null )
        	retVal = getArcThatContainsPoint( aPoint ) ;
        return retVal ;
	}
	/**
     * This method iterate over all graph elements ( nodes and directed arcs ) looking for the ones whose
     * bounds intersect the <code>Rectangle</code>. No geometry of intersection is calculated, just whether
     * the rectangle intersects or not.
	 * <br>	
     * @param aRect    an absolute rectangle ( in the concept space of the graph )
	 * @return        A list of all graph elements that intersects the rectangle
	 */
	public Object[] getObjectsForRect( Rectangle aRect ) 
	{
		List retVals = new LinkedList();
        INode nodeRetVal ;
        
        Rectangle rect = null, rectTmp = null ;
		 
		INodeIterator nodeIt = myGraph.getNodeIterator() ;
		
		while( nodeIt.hasNext() )
		{
			nodeRetVal = (INode) nodeIt.nextNode() ;
			// An element is kept when its bounds and aRect meet, which the geometry helper
			// answers with true despite its name. The nodes come first in the returned array.
			if( GeomOperations.isUnionOfRectanglesEmpty(
			   (rect = ((I2DRenderableNodeInfo) myRenderNodeFunc.getValue( nodeRetVal )).getBounds()), aRect ) )
				retVals.add( nodeRetVal ) ;
		}
		
		IArcIterator arcIt = getDirectedArcIterator() ;
		IDirectedArc arcRetVal = null ;
		
		while( arcIt.hasNext() )
		{
			arcRetVal = arcIt.nextArc();
			
			// Arcs are tested the same way and are appended after the nodes.
			if( GeomOperations.isUnionOfRectanglesEmpty(
			  (rect = ((I2DRenderableDirectedArcInfo) myRenderDirectedArcFunc.getValue( arcRetVal )).getBounds()), aRect ) )
				retVals.add( arcRetVal ) ;
		}
 		
		return retVals.toArray() ;
	}
	/**
	 * This method just register a new graphic function and will be one of others graphic functions.
	 * Each graphic function is a rule to operate on all graph elements or it a
	 * visitor that will take some decicion on some graph elements.
	 * <br>
	 * 
	 * @param aGraphFunc    the graph function
	 */
	public void addGraphFunction( IGraphFunc aGraphFunc )
	{
		myGraph.addGraphFunction( aGraphFunc ) ;
	}
	/**
	 * This method removes the graphic function from this graph.
	 * <br>
     * 	
	 * @param aGraphFunc    Agraphic function
	 */
	public void removeGraphFunction( IGraphFunc aGraphFunc )
	{
		myGraph.removeGraphFunction( aGraphFunc ) ;
	}
	/**
	 * This method find a graphic function registered in this graph by its name.
	 * <br>
	 * 
	 * @param aFuncName    The name of the graph function
	 * @return The graph function
	 */
	public IGraphFunc getGraphFunction( String aFuncName )
	{
		return myGraph.getGraphFunction( aFuncName ) ;
	}
	/**
     * This method returns the <code>IGraphFuncFactory</code> factory of the underlying graph.
     * Is very useful to create the graph functions accessing this interface.
	 * <br>
     * 
	 * @return The <code>IGraphFuncFactory</code> instance
	 */
	public IGraphFuncFactory getGraphFuncFactory()
	{
		return myGraphFuncFactory ;
	}
	/**
	 * This method returns the number of the graph nodes
	 * <br>
	 * 
	 * @return The number of nodes on this graph
	 */
	public int getNumberOfNodes()
	{
		return myGraph.getNumberOfNodes() ;
	}
	/**
	 * This method returns the number of the graph arcs
	 * <br>
	 * 
	 * @return the number of directed arcs on this graph
	 */
	public int getNumberOfArcs()
	{
		return myGraph.getNumberOfArcs() ;
	}
	/**
	 * This method return a <code>INodeIterator</code> to iterate over the nodes 
     * of this graph. Use the iterating methods <code>hasNext</code> and <code>nextNode</code>
     * to interate, when <code>hasNext</code> return <code>false</code> the iterating is finished.
	 * <br>
     * 
	 * @return The <code>INodeIterator</code> instance to iterate over the nodes of this graph
     * @see INodeIterator
	 */
	public INodeIterator getNodeIterator()
	{
		return myGraph.getNodeIterator() ;
	}
	/**
	 * This method return a <code>IArcIterator</code> to iterate over the directed 
     * arcs of this graph. Use the iterating methods <code>hasNext</code> and <code>nextArc</code>
     * to interate, when <code>hasNext</code> return <code>false</code> the iterating is finished.
	 * <br>
     * 
	 * @return The <code>IArcIterator</code> instance to iterate over the directed arcs of this graph
     * @see IArcIterator
	 */
	public IArcIterator getDirectedArcIterator()
	{
		return myGraph.getDirectedArcIterator() ;
	}
	/**
     * This methos just factory of <code>ArcEvent</code> to <code>anArc</code>.
     * This method is used to fire events like a <code>arcAdded</code>
     * All subclasses of this method that need to have more specialized event must
     * override this events.
	 * <br>
     * 
	 * @param anArc    A directed arc involved in the event
	 * @return An instance of <code>ArcEvent</code> 
	 */
	protected ArcEvent createArcEvent( IDirectedArc anArc )
	{
  	    return( new ArcEvent( anArc, this ) ) ;
	}
	/**
	 * This methos just factory of <code>NodeEvent</code> to <code>aNode</code>.
     * This method is used to fire events like a <code>nodeAdded</code> and <code>nodeRemoved</code>.
     * All subclasses of this method that need to have more specialized event must
     * override this events.
	 * <br>
     * 
	 * @param aNode    A node involved in the event
	 * @return An instance of <code>NodeEvent</code> 
	 */
	protected NodeEvent createNodeEvent( INode aNode )
	{
  	    return( new NodeEvent( aNode, this ) ) ;
	}
	/**
     * This methos just factory of <code>RenderableArcEvent</code> to <code>anArc</code>.
     * This method is used to fire mouse events that involves directed arcs like a <code>arcClicked</code>, <code>arcDragged</code>
     * and so on.
     * All subclasses of this method that need to have more specialized event must
     * override this events.
	 * <br>
     * 
	 * @param anArc    A directed arc involved in the event
	 * @param aGr2D    the graphic environment that have the screen transformation, to let the event know where it occoured.
	 * @return An instance of <code>RenderableArcEvent</code> 
	 */
	protected RenderableArcEvent createRenderableArcEvent( IDirectedArc anArc, Graphics2D aGr2D )
	{
  	    return( new RenderableArcEvent( anArc, aGr2D, this ) ) ;
	}
	/**
     * This methos just factory of <code>RenderableNodeEvent</code> to <code>aNode</code>.
     * This method is used to fire mouse events that involves nodes like a <code>nodeClicked</code>, <code>nodeDragged</code>
     * and so on.
     * All subclasses of this method that need to have more specialized event must
     * override this events.
	 * <br>
     * 
	 * @param aNode    A node involved in the event
	 * @param aGr2D    the graphic environment that have the screen transformation, to let the event know where it occoured.
	 * @return An instance of <code>RenderableNodeEvent</code> 
	 */
	protected RenderableNodeEvent createRenderableNodeEvent( INode aNode, Graphics2D aGr2D )
	{
  	    return( new RenderableNodeEvent( aNode, aGr2D, this ) ) ;
	}
	/**
	 * This method is used when we need to broadcast any editable graph event, that changes something in the 
	 * graph for instance, remove arcs, remove nodes, add an arc or add nodes to the graph. 
	 * To implement this broadcast we used the <code>EventListenerList</code>.
	 * <br>
	 */
    public void addEditableGraphListener( EditableGraphListener anAgentLstnr )
    {
        listenerList.add( EditableGraphListener.class, anAgentLstnr ) ;
    }
	/**
	 * This method remove the editable graph listeners 
	 * <br>
     * 
	 * @param anAgentLstnr    The listener that will be removed
	 */
    public void removeEditableGraphListener( EditableGraphListener anAgentLstnr )
    {
        listenerList.remove( EditableGraphListener.class, anAgentLstnr ) ;
    }
	/**
	 * A protected method that fires the event <code>nodeAdded</code>
	 * <br>
     * 
	 * @param e    The event to be fired
	 */
    protected void fireNodeAddedPerformed( NodeEvent e )
    {
		// Guaranteed to return a non-null array
	   	Object[] listeners = listenerList.getListenerList();
		
	  	// Process the listeners last to first, notifying
	  	// those that are interested in this event
	  	for (int i = listeners.length - 2; i >= 0; i -= 2) {
	     	// Class identity is compared, so only listeners registered under
	     	// EditableGraphListener.class receive this event.
	     	if (listeners[i] == EditableGraphListener.class) {
            	((EditableGraphListener)listeners[i+1]).nodeAdded(e);
            }
		}
    }
	/**
	 * A protected method that fires the event <code>nodeRemoved</code>
	 * <br>
	 * @param e    The event to be fired
	 */
    protected void fireNodeRemovedPerformed( NodeEvent e )
    {
		// Guaranteed to return a non-null array
	   	Object[] listeners = listenerList.getListenerList();
		
	  	// Process the listeners last to first, notifying
	  	// those that are interested in this event
	  	for (int i = listeners.length - 2; i >= 0; i -= 2) {
	     	if (listeners[i] == EditableGraphListener.class) {
            	((EditableGraphListener)listeners[i+1]).nodeRemoved(e);
            }
		}
     }
	/**
	 * A protected method that fires the event <code>arcAdded</code>
	 * <br>
	 * @param e    The event to be fired
	 */
    protected void fireArcAddedPerformed( ArcEvent e )
    {
		// Guaranteed to return a non-null array
	   	Object[] listeners = listenerList.getListenerList();
		
	  	// Process the listeners last to first, notifying
	  	// those that are interested in this event
	  	for (int i = listeners.length - 2; i >= 0; i -= 2) {
	     	if (listeners[i] == EditableGraphListener.class) {
            	((EditableGraphListener)listeners[i+1]).arcAdded(e);
            }
		}
    }
	/**
	 * A protected method that fires the event <code>arcRemoved</code>
	 * <br>
     * 
	 * @param e    The event to be fired
	 */
    protected void fireArcRemovedPerformed( ArcEvent e )
    {
		// Guaranteed to return a non-null array
	   	Object[] listeners = listenerList.getListenerList();
		
	  	// Process the listeners last to first, notifying
	  	// those that are interested in this event
	  	for (int i = listeners.length - 2; i >= 0; i -= 2) {
	     	if (listeners[i] == EditableGraphListener.class) {
            	((EditableGraphListener)listeners[i+1]).arcRemoved(e);
            }
		}
    }
	/**
	 * This method is used when we need to broadcast any renderable graph event, 
	 * that changes something in the graphics object, for instance, clicks over it, 
	 * it is almost the same semantics of {@link #addEditableGraphListener}.
	 * <br>
     * 
	 * @param anAgentLstnr    the listener of events
	 */
    public void addI2DRenderableGraphListener( I2DRenderableGraphListener anAgentLstnr )
    {
        listenerList.add( I2DRenderableGraphListener.class, anAgentLstnr ) ;
    }
	/**
	 * This method remove the renderable graph listeners.
	 * <br>
     * 
	 * @param anAgentLstnr    One listener for graphics events
	 */
    public void removeI2DRenderableGraphListener( I2DRenderableGraphListener anAgentLstnr )
    {
        listenerList.remove( I2DRenderableGraphListener.class, anAgentLstnr ) ;
    }
	/**
	 * A protected method which fires a graph arc event
	 * <br>
     * 
	 * @param rE    The graph arc event
	 */
	protected void fireArcClickedPerformed( RenderableArcEvent rE )
    {
		// Guaranteed to return a non-null array
   	  	Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
   			// Only entries registered under I2DRenderableGraphListener.class are notified.
   			// Editable-graph listeners are skipped.
   			if (listeners[i] == I2DRenderableGraphListener.class) {
              	((I2DRenderableGraphListener)listeners[i+1]).arcClicked( rE );
          	}
		}
    }
	/**
	 * A protected method which fires a graph arc event
	 * <br>
     * 
	 * @param rE    A graph arc event
	 */
	protected void fireArcPressedPerformed( RenderableArcEvent rE )
    {
		// Guaranteed to return a non-null array
   	  	Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
   			if (listeners[i] == I2DRenderableGraphListener.class) {
              	((I2DRenderableGraphListener)listeners[i+1]).arcPressed( rE );
          	}
		}
    }
	/**
	 * A protected method which fires a graph arc event
	 * <br>
     * 
	 * @param rE    the graphics event for arcs
	 */
	protected void fireArcReleasedPerformed( RenderableArcEvent rE )
    {
		// Guaranteed to return a non-null array
   	  	Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
   			if (listeners[i] == I2DRenderableGraphListener.class) {
              	((I2DRenderableGraphListener)listeners[i+1]).arcReleased( rE );
          	}
		}
    }
	/**
	 * A protected method which fires a graph arc event
	 * <br>
     * 
	 * @param rE   event happened
	 */
	protected void fireArcDraggedPerformed( RenderableArcEvent rE )
    {
		// Guaranteed to return a non-null array
   	  	Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
   			if (listeners[i] == I2DRenderableGraphListener.class) {
              	((I2DRenderableGraphListener)listeners[i+1]).arcDragged( rE );
          	}
		}
    }
	/**
	 * A protected method which fires a graph node event
	 * <br>
     * 
	 * @param rE    the graphics event for nodes
	 */
	protected void fireNodeReleasedPerformed( RenderableNodeEvent rE )
    {
		// Guaranteed to return a non-null array
   	  	Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
   			if (listeners[i] == I2DRenderableGraphListener.class) {
              	((I2DRenderableGraphListener)listeners[i+1]).nodeReleased( rE );
          	}
		}
    }
	/**
	 * A protected method which fires a graph node event
	 * <br>
     * 
	 * @param rE   an event
	 */
	protected void fireNodePressedPerformed( RenderableNodeEvent rE )
    {
		// Guaranteed to return a non-null array
   	  	Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
   			if (listeners[i] == I2DRenderableGraphListener.class) {
              	((I2DRenderableGraphListener)listeners[i+1]).nodePressed( rE );
          	}
		}
    }
	/**
	 * A protected method which fires a graph node event
	 * <br>
     * 
	 * @param rE    The event fired by a node
	 */
	protected void fireNodeClickedPerformed( RenderableNodeEvent rE )
    {
		// Guaranteed to return a non-null array
   	  	Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
   			if (listeners[i] == I2DRenderableGraphListener.class) {
              	((I2DRenderableGraphListener)listeners[i+1]).nodeClicked( rE );
          	}
		}
    }
	/**
	 * A protected method which fires a graph node event
	 * <br>
     * 
	 * @param rE   event
	 */
	protected void fireNodeDraggedPerformed( RenderableNodeEvent rE )
    {
		// Guaranteed to return a non-null array
   	  	Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
   			if (listeners[i] == I2DRenderableGraphListener.class) {
              	((I2DRenderableGraphListener)listeners[i+1]).nodeDragged( rE );
          	}
		}
    }
    
    public void paint(Graphics g)
    {
        Graphics2D gr2D = (Graphics2D)g;
        Color oldColor = g.getColor();
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(oldColor);
        // The canvas translation is applied before drawing. Elements therefore draw in graph
        // coordinates and land inside the margin computed by getPreferredSize.
        gr2D.transform(canvasAffTrf);
        
        draw( g ) ;
    }
    
    public Graphics getGraphics()
    {
        // The returned context already carries the canvas translation. Callers must not apply it
        // again.
        Graphics2D gr2D = (Graphics2D)super.getGraphics();
        
        gr2D.transform(canvasAffTrf);
        
        return gr2D;
    }
    
    public void setPreferredSize(Dimension dim)
    {
        super.setPreferredSize(dim);
        // The rule lengths follow the preferred dimensions, so the headers span the scrollable
        // area.
        xRule.setRuleLength(dim.width);
        yRule.setRuleLength(dim.height);
    }
    
    public void setSize( Dimension dim)
    {
        super.setSize(dim);
        // The rule lengths are kept in step with the component size.
        xRule.setRuleLength(dim.width);
        yRule.setRuleLength(dim.height);
    }
    
    public Dimension getPreferredSize()
    {
        Rectangle rect = null;
        I2DRenderableNodeInfo nodeInfo = null;
        I2DRenderableDirectedArcInfo a = null;
        
        // These are sentinels, so the first bounds rectangle seen replaces all four values. On an
        // empty graph they stay at their extremes.
        int x1 = (int) Integer.MAX_VALUE, y1 = (int) Integer.MAX_VALUE, x2 = (int) Integer.MIN_VALUE+1, y2 = (int) Integer.MIN_VALUE+1;
        
        INodeIterator nodeIt = myGraph.getNodeIterator();
        
        while( nodeIt.hasNext() )
        {
            nodeInfo = (I2DRenderableNodeInfo)myRenderNodeFunc.getValue( nodeIt.nextNode() );
            // Nodes without render info are ignored when computing the bounds.
            if( nodeInfo == null ) continue;
            rect = nodeInfo.getBounds();
            if( rect.x < x1 ) x1 = rect.x;  if( rect.y < y1 ) y1 = rect.y;
            if( rect.x+rect.width > x2 ) x2 = rect.x+rect.width;  if( rect.y+rect.height > y2 ) y2 = rect.y+rect.height;
        }
        
        IArcIterator arcIt = getDirectedArcIterator();
        while( arcIt.hasNext() )
        {
            a = (I2DRenderableDirectedArcInfo)myRenderDirectedArcFunc.getValue( arcIt.nextArc() );
            // Arcs without render info are ignored when computing the bounds.
            if( a == null ) continue;
            rect = a.getBounds();
            if( rect.x < x1 ) x1 = rect.x;  if( rect.y < y1 ) y1 = rect.y;
            if( rect.x+rect.width > x2 ) x2 = rect.x+rect.width;  if( rect.y+rect.height > y2 ) y2 = rect.y+rect.height;
            
        }
        
        // Keep a 100 pixel margin around the bounding box of all elements
        ptOffset = new Point( x1-100, y1-100 );
        dimCanvas = new Dimension( x2-x1+200, y2-y1+200 );
        
        // The forward translation moves the top-left element corner (offset + 100) to canvas pixel
        // 100. The inverse maps canvas pixels back to graph coordinates.
        canvasAffTrf = AffineTransform.getTranslateInstance(-ptOffset.x, -ptOffset.y);
        canvasInvAffTrf = AffineTransform.getTranslateInstance(ptOffset.x, ptOffset.y);
        // The holder is updated after both transforms are rebuilt, so the rules see the same
        // translation that paint uses.
        holderAffTrf.set(canvasAffTrf);

        return( dimCanvas ) ;

    }
    
    public Dimension getMinimumSize()
    {
    	// The minimum size equals the preferred size, so a container cannot shrink the canvas
    	// below its content plus margin. Each call also recomputes the transforms.
    	return( getPreferredSize() );
    }
    
  	/**
	 * A private method to write the class to an object output stream
	 * <br>
     * 
	 * @param s	Output stream
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		// Only default serialization is performed.
		s.defaultWriteObject();
	}
    
    public void addNotify()
    {
    	super.addNotify();

        // The scroll pane can only be found once a parent exists, which is why this runs after
        // super.addNotify.
        configureEnclosingScrollPane();
    }
    
    protected INode getNodeThatContainsPoint( Point aPoint )
    {
        INodeIterator nodeIt = myGraph.getNodeIterator();
        INode nodeRetVal = null;
    
        while( nodeIt.hasNext() )
        {
            nodeRetVal = (INode) nodeIt.nextNode() ;
            // The first node whose element reports the point inside is returned. Iteration order
            // decides which node wins when nodes overlap.
            if( ((I2DRenderableElement) myRenderNodeFunc.getValue( nodeRetVal )).isPointInside( aPoint ) )
                return( nodeRetVal ) ;
        }
        
        return( null ) ;
    }
    
    protected IDirectedArc getArcThatContainsPoint( Point aPoint )
    {
        IArcIterator arcIt = getDirectedArcIterator();
        IDirectedArc arcRetVal = null;
    
        while( arcIt.hasNext() )
        {
            arcRetVal = arcIt.nextArc() ;
            // The first matching arc in iteration order is returned.
            if( ((I2DRenderableElement) myRenderDirectedArcFunc.getValue( arcRetVal )).isPointInside( aPoint ) )
                return( arcRetVal ) ;
        }
        
        return( null ) ;
    }
    
    protected ArrayList getArcsThatConnectToNode( INode lastNode )
    {
        IArcIterator arcIt = getDirectedArcIterator();
        IDirectedArc arcRetVal = null;
		ArrayList listRetVal = new ArrayList() ;
    
        while( arcIt.hasNext() )
        {
            arcRetVal = arcIt.nextArc() ;
            // This needs the underlying graph to implement IAccessibleGraph. Otherwise the field
            // is null. An arc is kept if either of its endpoints equals lastNode, so loops appear
            // once.
            if( myAccessibleGraphInterface.getNodeTo( arcRetVal ).equals( lastNode ) ||
            	myAccessibleGraphInterface.getNodeFrom( arcRetVal ).equals( lastNode ) )
                listRetVal.add( arcRetVal );
        }
        
        return( listRetVal ) ;
    }
    
    protected void configureEnclosingScrollPane() {
	Container p = getParent();

        if (p instanceof JViewport) {
            Container gp = p.getParent();
		if (gp instanceof JScrollPane) {
		    JScrollPane scrollPane = (JScrollPane)gp;
                    // Make certain we are the viewPort's view and not, for
                    // example, the rowHeaderView of the scrollPane -
                    // an implementor of fixed columns might do this.
		    JViewport viewport = scrollPane.getViewport();
                    // The rules are attached only when this component is the viewport's main view.
                    // Otherwise the scroll pane is left untouched.
                    if (viewport == null || viewport.getView() != this) {
			return;
            }

		// This call is made for its side effect. It computes ptOffset and the transforms before
		// the rules are installed, so they start aligned with the content.
		getPreferredSize();
            scrollPane.setColumnHeaderView(xRule);
            scrollPane.setRowHeaderView(yRule);
            }
	    }
	}
    
    protected boolean updateCanvasBounds( I2DRenderableNodeInfo aNodeInfo )
    {
        Point anNewPos = aNodeInfo.getLocation();
        boolean retVal = false;
        
        Dimension dim = aNodeInfo.getSize();
        
        // If a node moves left of the current offset, the offset is moved to 100 pixels beyond it.
        // For example, offset 0 and node x -30 give offset -130.
        if( anNewPos.x < ptOffset.x ){ retVal = true;  ptOffset.x = anNewPos.x - 100; }
        // This does the same as the previous check, for the vertical axis.
        if( anNewPos.y < ptOffset.y ){ retVal = true;  ptOffset.y = anNewPos.y - 100; }
        // Past the right or bottom edge, the canvas grows to 100 pixels beyond the node.
        if( anNewPos.x+dim.width > ptOffset.x+dimCanvas.width ){ retVal = true;  dimCanvas.width = anNewPos.x+dim.width-ptOffset.x+100; }
        if( anNewPos.y+dim.height > ptOffset.y+dimCanvas.height ){ retVal = true;  dimCanvas.height = anNewPos.y+dim.height-ptOffset.y+100; }
        
        // The transforms and the holder are rebuilt only when some bound changed, keeping the
        // rules in step.
        if (retVal)
        {
             canvasAffTrf = AffineTransform.getTranslateInstance(-ptOffset.x, -ptOffset.y);
             canvasInvAffTrf = AffineTransform.getTranslateInstance(ptOffset.x, ptOffset.y);
            holderAffTrf.set(canvasAffTrf);
        }
        
        return( retVal ) ;
    }
    
    public void clear()
    {
        IArcIterator arcIt = getDirectedArcIterator();
        INodeIterator nodeIt = null;
        int counterArc = 0, counterNode = 0;
        
        // Arcs are removed before nodes, so by the time nodes go, none of them has incident arcs
        // left.
        while( arcIt.hasNext() )
        {
            counterArc++;
            // Each removal goes through removeArc, so arcRemoved fires once per arc.
            removeArc( (IDirectedArc) arcIt.nextArc() );
        }
        
        nodeIt = getNodeIterator();
        
        while( nodeIt.hasNext() )
        {
            counterNode++;
            // Each removal goes through removeNode, so nodeRemoved fires once per node.
            removeNode( (INode) nodeIt.nextNode() );
        }
        
        System.out.println( "clear(): counterArc = "+counterArc+", counterNode = "+counterNode );
    }
}
