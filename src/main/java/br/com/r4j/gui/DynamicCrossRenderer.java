/*
 * Draws a dashed crosshair through the mouse position on a component and labels it with that
 * position mapped back through the inverse of a shared AffineTransform. Drawing uses XOR mode, so
 * each mouseMoved paints the previous cross and label again to erase them before painting the new
 * ones. ptLast and ptActual carry the two positions between calls, and resetCross tells the next
 * draw that there is nothing on screen to erase.
 */
package br.com.r4j.gui;

import br.com.r4j.commons.util.ObjectHolder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

public class DynamicCrossRenderer extends MouseInputAdapter {

	private JComponent comp = null;
	private boolean bEnabled = false;
	private Stroke myStroke = null;
	private HashMap mapHints = null;
	private Point ptLast = null;
	private Point ptActual = null;
	/**
	 * Read on every draw, so changing what the holder contains changes the labels at once; the
	 * default identity transform labels raw pixel coordinates.
	 */
	private ObjectHolder holderAffTrns = null;
	private boolean bFirstCross = true;
	private Point ptInvActual = new Point(0, 0);
	private Point ptInvLast = new Point(0, 0);

	public DynamicCrossRenderer(JComponent aComp) {
		super();
		comp = aComp;
		float fDash[] = new float[11];
		fDash[1] = 1.0f;
		fDash[2] = 1.0f;
		fDash[3] = 1.0f;
		fDash[4] = 1.0f;
		fDash[5] = 1.0f;
		fDash[6] = 1.0f;
		fDash[7] = 1.0f;
		fDash[8] = 1.0f;
		fDash[9] = 1.0f;
		fDash[10] = 1.0f;
		myStroke = new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f,
				fDash, 0.1f);
				
		mapHints = new HashMap();
		mapHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	
		holderAffTrns = new ObjectHolder(new AffineTransform());
		ptLast = new Point(0, 0);
		ptActual = new Point(0, 0);
	}
	
	public void mouseMoved(MouseEvent e) {
		// The old position is kept so draw can XOR the previous cross away before drawing at the
		// new one.
		ptLast = ptActual;
		ptActual = e.getPoint();
		draw((Graphics2D) comp.getGraphics());
	}
	
	public void setCrossEnabled(boolean aVal) {
		bEnabled = aVal;
	}
	
	public void setTransformSource(ObjectHolder aHolder) {
		holderAffTrns = aHolder;
	}
	
	public void draw(Graphics2D g2d) {
		Rectangle rectBounds;
		AffineTransform affTrns;
		
		try {
			if (bEnabled) {
				g2d.setXORMode(Color.white);
				g2d.setStroke(myStroke);
				rectBounds = g2d.getClipBounds();	
				
				// With no clip, comp.getBounds fills the given rectangle with the component's
				// size, so the lines span the whole component.
				if (rectBounds == null) {
					rectBounds = comp.getBounds(new Rectangle(0, 0, 500, 500));
					if (rectBounds == null) {
						rectBounds = new Rectangle(0, 0, 500, 500);
					}
				}
				// Drawing the same lines a second time in XOR mode restores the pixels, which
				// erases the cross left by the previous call.
				if (!bFirstCross) {
					g2d.drawLine(0, ptLast.y, rectBounds.width, ptLast.y);
					g2d.drawLine(ptLast.x, 0, ptLast.x, rectBounds.height);			
				}
				
				g2d.drawLine(0, ptActual.y, rectBounds.width, ptActual.y);
				g2d.drawLine(ptActual.x, 0, ptActual.x, rectBounds.height);			
				
				affTrns = (AffineTransform) holderAffTrns.get();
				// The result is rounded into an integer Point; with a transform that scales by 2,
				// a mouse at (100,40) is labelled (50,20).
				affTrns.inverseTransform(ptActual, ptInvActual);
				
				if (!bFirstCross) {
					affTrns.inverseTransform(ptLast, ptInvLast);
					g2d.drawString("(" + ptInvLast.x + "," + ptInvLast.y + ")",
					               ptLast.x + 3, ptLast.y - 2);
				} else {
					bFirstCross = false;
				}
				g2d.drawString("(" + ptInvActual.x + "," + ptInvActual.y + ")",
				               ptActual.x + 3, ptActual.y - 2);
			}
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
			System.out.println("java.awt.geom.NoninvertibleTransformException");
		}
	}
	
	/**
	 * Call this when the last cross is no longer on screen, such as after a repaint, so the next
	 * draw only paints and does not XOR over a cross that is gone.
	 */
	public void resetCross() {
		bFirstCross = true;
	}

}
