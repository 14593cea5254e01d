/*
 * Draws a directed arc between two nodes as a straight line with a two-barb arrowhead at the end
 * node, in XOR mode so the same path drawn twice erases itself. The draw method builds the path
 * and remembers it and its color, and updateDraw first repaints that path with the remembered
 * color to erase it, then draws afresh. Click and drag events only pick a new random color, which
 * shows on the next updateDraw.
 */
package br.com.r4j.graph.renderablegraph.swing.testImpl;

import br.com.r4j.graph.renderablegraph.I2DRenderableDirectedArcInfo;
import br.com.r4j.graph.renderablegraph.I2DRenderableNodeInfo;
import br.com.r4j.graph.renderablegraph.events.I2DRenderableGraphElementEventSink;
import br.com.r4j.math.FunctionsR;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

public class Impl2DRenderableDirectedArcInfo implements I2DRenderableDirectedArcInfo, I2DRenderableGraphElementEventSink{
	private Point location;
	private Dimension size;
	private GeneralPath lastDrawnPath;
	private I2DRenderableNodeInfo startNode;
	private I2DRenderableNodeInfo endNode;
	
	private Color colorToRender;
	/**
	 * Kept apart from colorToRender because click and drag events can change that color between
	 * draws, and erasing must use the color the old path was drawn with.
	 */
	private Color lastColorToRender;
	
	
	public Impl2DRenderableDirectedArcInfo(I2DRenderableNodeInfo aStartNode, I2DRenderableNodeInfo anEndNode){
		startNode = aStartNode;
		endNode = anEndNode;
		
		location = new Point(0,0);
		size = new Dimension(0,0);
		// A random shade of pure blue, with the blue component in 0..254.
		colorToRender = new Color(0,0,(int)(255.0 * Math.random()));
		lastColorToRender = null;
		lastDrawnPath = null;
	}

	public Rectangle getBounds() {
		return new Rectangle(location, size);
	}

	public Dimension getMinimumSize() {
		return size;
	}

	public Dimension getPreferredSize() {
		return size;
	}
	
	public Dimension getSize(){
		return size;
	}

	public Point getLocation() {
		return location;
	}

	public boolean isPointInside(Point aPoint) {
		return false;
	}

	public void draw(Graphics gr) {
	}
	
	private static float teta = (float)Math.PI/6;
	private static float sinTeta = (float)Math.sin(teta);
	private static float cosTeta = (float)Math.cos(teta);
	private static float arrowLength = 15;
	
	public void draw(Graphics2D gr2D){
		lastDrawnPath = new GeneralPath();
		Point locStart = startNode.getLocation();
		Point locEnd = endNode.getLocation();
		Dimension dimStart = startNode.getSize();
		Dimension dimEnd = endNode.getSize();
		Point ptStart = startNode.getOutConnectionPoint(this);
		Point ptEnd = endNode.getInConnectionPoint(this);
		int xStart = 0;
		int yStart = 0;
		
		int xEnd = 0;
		int yEnd = 0;
		
		float sinAlpha;
		float cosAlpha;
		
		// The direction is taken from node locations, not from the connection points. When both
		// locations coincide a fixed direction is used, which avoids dividing by a zero
		// distance.
		if(locStart.y - locEnd.y != 0 || locStart.x - locEnd.x != 0){
			// The vector (sinAlpha, cosAlpha) is the unit vector pointing from the end node's
			// location back toward the start node's location.
			float dx = locStart.x - locEnd.x;
			float dy = locStart.y - locEnd.y;
			float D = (float)Math.sqrt((dx*dx)+(dy*dy));
			sinAlpha = dx/D;
			cosAlpha = dy/D;					
		}
		else{
			sinAlpha = 1;
			cosAlpha = 0;					
		}
		
		// Without a connection point, the end lies half the node width from the node's centre,
		// toward the start. For example, start at (0,0) and end at (30,40) with a 20x20 end node
		// give (sinAlpha, cosAlpha) = (-0.6,-0.8), d = 10, and end point (34,42).
		if (ptEnd == null){
			float d = dimEnd.width / 2;
			xEnd = (int)(d*sinAlpha) + locEnd.x + (dimEnd.width/2);
			yEnd = (int)(d*cosAlpha) + locEnd.y + (dimEnd.height/2);
		}
		else{
			xEnd = locEnd.x + ptEnd.x;
			yEnd = locEnd.y + ptEnd.y;
		}
		
		// Mirrors the end case: moves half the width from the start node's centre toward the end
		// node.
		if (ptStart == null){
			float d = dimStart.width / 2;
			xStart = locStart.x + (dimStart.width/2) - (int)(d*sinAlpha); 
			yStart = locStart.y + (dimStart.height/2) - (int)(d*cosAlpha);
		}
		else{
			xStart = locStart.x + ptStart.x;
			yStart = locStart.y + ptStart.y;
		}
				
		lastDrawnPath.moveTo(xStart,yStart);
		lastDrawnPath.lineTo(xEnd,yEnd);
		float d = arrowLength; //The length of the arrow
		int xTmp = 0;
		int yTmp = 0;
		// Beta has cosine dx/D and sine dy/D, so it points from the end back along the arc, and
		// teta (30 degrees) turns it to each side for the barbs.
		float sinBeta = cosAlpha;
		float cosBeta = sinAlpha;
		float sinMplusTeta = FunctionsR.getSumOfSins(sinTeta, sinBeta, cosTeta, cosBeta);
		float cosMplusTeta = FunctionsR.getSumOfCos(sinTeta, sinBeta, cosTeta, cosBeta);
		xTmp = (int)(d*cosMplusTeta); 
		yTmp = (int)(d*sinMplusTeta);
		// First barb, arrowLength pixels from the arc's end point.
		lastDrawnPath.lineTo(xEnd + xTmp, yEnd + yTmp);
		float sinMminusTeta = FunctionsR.getSubOfSins(sinBeta,sinTeta,cosBeta,cosTeta);
		float cosMminusTeta = FunctionsR.getSubOfCos(sinBeta,sinTeta,cosBeta,cosTeta);
		xTmp = (int)(d*cosMminusTeta); 
		yTmp = (int)(d*sinMminusTeta);
		// Jumps to the second barb so it is drawn back into the tip without joining the two barb
		// ends.
		lastDrawnPath.moveTo(xEnd + xTmp, yEnd + yTmp);
		lastDrawnPath.lineTo(xEnd,yEnd);
		
		// XOR against white means a second identical draw restores the pixels, which is what
		// updateDraw relies on.
		gr2D.setXORMode(Color.white);
		gr2D.setColor(colorToRender);		
		gr2D.draw(lastDrawnPath);
		
		lastColorToRender = colorToRender;
		
	}

	public void updateDraw(Graphics gr) {
	}
	
	public void updateDraw(Graphics2D gr2D){
		// Before the first draw there is nothing on screen to erase, so nothing is drawn here.
		if(lastDrawnPath != null){
			gr2D.setXORMode(Color.white);
			gr2D.setColor(lastColorToRender);
			gr2D.draw(lastDrawnPath);
			draw(gr2D);
		}
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.graph.renderablegraph.events.I2DRenderableGraphElementEventSink#wasPressed()
	 */
	public void wasPressed() {
	}
	
	public void wasReleased() {
	}
	
	public void wasClicked() {
		colorToRender = new Color(0,0,(int)(255.0 * Math.random()));
	}
	
	public void wasDragged(Point aPoint) {
		// Red in 0..99, green in 0..254 and blue in 150..254.
		colorToRender = new Color((int)(100.0 * Math.random()), (int)(255.0 * Math.random()), 150 + (int)(105.0 * Math.random()));
	}

}
