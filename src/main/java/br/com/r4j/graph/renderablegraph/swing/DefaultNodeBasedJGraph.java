/*
 * Adds mouse handling to a graph canvas so a node can be pressed, dragged and released. A press
 * maps the pointer through the inverse canvas transform, finds the node under it and records that
 * node, its render info, the arcs connected to it and their render infos. Drag and release reuse
 * that record to fire events, notify sinks and redraw, and release clears it. Drag and release
 * therefore act only after a press that hit a node, while a click fires a node event on its own
 * hit test.
 */
package br.com.r4j.graph.renderablegraph.swing;

import br.com.r4j.graph.IDirectedArc;
import br.com.r4j.graph.INode;
import br.com.r4j.graph.renderablegraph.I2DRenderableDirectedArcInfo;
import br.com.r4j.graph.renderablegraph.I2DRenderableNodeInfo;
import br.com.r4j.graph.renderablegraph.events.I2DRenderableGraphElementEventSink;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.MouseInputListener;

public class DefaultNodeBasedJGraph extends AbstractJGraph{
	/**
	 * One handler serves both listener kinds, so the node recorded on press is the one that drag
	 * and release see.
	 */
	public DefaultNodeBasedJGraph(){
		super();
		MyMouseHandler mouseLstnrTmp=new MyMouseHandler();
		addMouseListener(mouseLstnrTmp);
		addMouseMotionListener(mouseLstnrTmp);
	}
	
	class MyMouseHandler implements MouseInputListener{
		private INode lastNode;
		private I2DRenderableNodeInfo lastNodeInfo=null;
		/**
		 * Parallel to listLastArcsInfo: entry i of both belongs to the same arc, which lets drag
		 * and release walk them in step.
		 */
		private ArrayList listLastArcs=null;
		private ArrayList listLastArcsInfo=null;
		/**
		 * Reused as the destination of every transform, so each event overwrites the same point
		 * instead of allocating one.
		 */
		private Point ptTmp=new Point(0,0);
		public MyMouseHandler(){
			lastNode=null;
		}		
		public void mouseClicked(MouseEvent e) {
			// getGraphics gives null while the component is not displayable; then the event is
			// ignored.
			Graphics2D gr2D=(Graphics2D)(getGraphics());
			if (gr2D!=null){
				Point ptTranslated=(Point)canvasInvAffTrf.transform(e.getPoint(),ptTmp);
				INode nodeTmp=getNodeThatContainsPoint(ptTranslated);
				if (nodeTmp!=null){
					fireNodeReleasedPerformed(createRenderableNodeEvent(nodeTmp,gr2D));					
					if (myRenderNodeFunc.getValue(nodeTmp) instanceof I2DRenderableGraphElementEventSink)			
						((I2DRenderableGraphElementEventSink)myRenderNodeFunc.getValue(nodeTmp)).wasClicked();
				}
				gr2D.dispose();
			}
		}
		public void mousePressed(MouseEvent e) {
			Graphics2D gr2D=(Graphics2D)(getGraphics());
			if (gr2D!=null){
				Point ptTranslated=(Point)canvasInvAffTrf.transform(e.getPoint(),ptTmp);
				// Stored even when no node is hit, so a following drag or release sees null and
				// does nothing.
				lastNode=getNodeThatContainsPoint(ptTranslated);
				if (lastNode!=null){
					fireNodePressedPerformed(createRenderableNodeEvent(lastNode,gr2D));
					lastNodeInfo=((I2DRenderableNodeInfo)myRenderNodeFunc.getValue(lastNode));
					if (lastNodeInfo instanceof I2DRenderableGraphElementEventSink)
						((I2DRenderableGraphElementEventSink)lastNodeInfo).wasPressed();
					lastNodeInfo.updateDraw(gr2D);
					// Infos are added in the order of listLastArcs, keeping the two lists aligned.
					listLastArcs=getArcsThatConnectToNode(lastNode);
					listLastArcsInfo=new ArrayList();
					I2DRenderableDirectedArcInfo arcInfo;
					IDirectedArc arc;
					Iterator itArcs=listLastArcs.iterator();
					while (itArcs.hasNext()){
						arc=(IDirectedArc)(itArcs.next());
						arcInfo=(I2DRenderableDirectedArcInfo)(myRenderDirectedArcFunc.getValue(arc));
						listLastArcsInfo.add(arcInfo);
						arcInfo.updateDraw(gr2D);
					}
				}
				gr2D.dispose();
			}
		}
		public void mouseReleased(MouseEvent e) {
			Graphics2D gr2D=(Graphics2D)(getGraphics());
			if (gr2D!=null && lastNode!=null){
				fireNodeReleasedPerformed(createRenderableNodeEvent(lastNode,gr2D));
				if (lastNodeInfo instanceof I2DRenderableGraphElementEventSink)
					((I2DRenderableGraphElementEventSink)lastNodeInfo).wasReleased();
				lastNodeInfo.updateDraw(gr2D);
				//A mesma lista no mesmo numero de elementos, por isso...
				IDirectedArc arc;
				I2DRenderableDirectedArcInfo arcInfo;
				Iterator itArcs=listLastArcs.iterator();
				Iterator itArcsInfos=listLastArcsInfo.iterator();
				// Both iterators advance together; since the lists have equal length, itArcs never
				// runs out first.
				while (itArcsInfos.hasNext()){
					arc=(IDirectedArc)(itArcs.next());
					arcInfo=(I2DRenderableDirectedArcInfo)(itArcsInfos.next());
					fireArcReleasedPerformed(createRenderableArcEvent(arc,gr2D));
					if (arcInfo instanceof I2DRenderableGraphElementEventSink)
						((I2DRenderableGraphElementEventSink)arcInfo).wasReleased();
					arcInfo.updateDraw(gr2D);
				}
				// Clearing the record ends the gesture, so later drags without a new press do
				// nothing.
				lastNode=null;
				lastNodeInfo=null;
				listLastArcs=null;
				listLastArcsInfo=null;
				gr2D.dispose();				
			}
		}
		public void mouseEntered(MouseEvent e) {
		}
		public void mouseExited(MouseEvent e) {
		}
		public void mouseDragged(MouseEvent e) {
			Graphics2D gr2D=(Graphics2D)(getGraphics());
			if (gr2D!=null && lastNode!=null){
				Point ptTranslated=(Point)canvasInvAffTrf.transform(e.getPoint(),ptTmp);
				fireNodeDraggedPerformed(createRenderableNodeEvent(lastNode,gr2D));
				if (lastNodeInfo instanceof I2DRenderableGraphElementEventSink)
					((I2DRenderableGraphElementEventSink)lastNodeInfo).wasDragged(ptTranslated);
				lastNodeInfo.updateDraw(gr2D);
				//A mesma lista no mesmo numero de elementos, por isso...
				IDirectedArc arc;
				I2DRenderableDirectedArcInfo arcInfo;
				Iterator itArcs=listLastArcs.iterator();
				Iterator itArcsInfos=listLastArcsInfo.iterator();
				while (itArcsInfos.hasNext()){
					arc=(IDirectedArc)(itArcs.next());
					arcInfo=(I2DRenderableDirectedArcInfo)(itArcsInfos.next());
					fireArcDraggedPerformed(createRenderableArcEvent(arc,gr2D));
					if (arcInfo instanceof I2DRenderableGraphElementEventSink)
						((I2DRenderableGraphElementEventSink)arcInfo).wasDragged(ptTranslated);
					arcInfo.updateDraw(gr2D);
				}
				gr2D.dispose();
				// When updateCanvasBounds reports true, revalidate asks Swing to lay the component
				// out again.
				if (updateCanvasBounds(lastNodeInfo))
					revalidate();
			}
		}
		public void mouseMoved(MouseEvent e) {
		}
	}
}
