/*
 * Draws a horizontal or vertical ruler whose numbers follow an AffineTransform held in an
 * ObjectHolder. The constructor copies the transform and registers as a change listener on the
 * holder. Each change re-runs setRuleParamters, which takes a scale from the transform's scale
 * factor and an offset from where the origin maps. It then widens the tick spacing or the rule
 * thickness to fit the widest label and updates the preferred size. paintComponent then draws a
 * tick every inc pixels across the clip, labelling each pixel position i as ruleScale*i +
 * ruleOffset.
 */
package br.com.r4j.gui;

import br.com.r4j.commons.util.ObjectHolder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JRuleHeader extends JComponent implements ChangeListener
{
  public static final int HORIZONTAL_RULE = 1;
  public static final int VERTICAL_RULE   = 2;

  public static final int DEFAULT_HORIZONTAL_INCREMENT = 20;
  public static final int DEFAULT_VERTICAL_INCREMENT   = 20;
  public static final int DEFAULT_RULE_THICKNESS       = 20;
  public static final int DEFAULT_FONT_SIZE            =  9;

  private int idealRuleThickness = 0;
  private int idealInc           = 0;

  private Font                fntToRender   = null;
  private FontRenderContext   fntRenderCtx  = null;
  /**
   * Stays -1 until the constructor assigns it; any value other than HORIZONTAL_RULE is drawn as a
   * vertical rule.
   */
  private int type         = -1;
  private int ruleLength   = -1;
  private int ruleThickness= -1;
  /**
   * inc is the pixel spacing between ticks, while ruleScale and ruleOffset map a pixel position to
   * a transformed coordinate.
   */
  private double inc       = 0;
  private double ruleOffset= -1;
  private double ruleScale = -1;



  private ObjectHolder holderAffTrns = null;
  private AffineTransform affActualTrns = null;
  private Point2D.Double  ptTrafoZeroZero   = new Point2D.Double(0,0);
  private Point2D.Double  ptInvZeroZero     = new Point2D.Double(0,0);
  private Point2D.Double  ptInvLengthLength = new Point2D.Double(0,0);


  public JRuleHeader(int typeOfRule, int size, ObjectHolder aHolder)
    {
      idealRuleThickness = DEFAULT_RULE_THICKNESS;
      if (type == HORIZONTAL_RULE) idealInc = DEFAULT_HORIZONTAL_INCREMENT;
                              else idealInc = DEFAULT_VERTICAL_INCREMENT;
      ruleThickness = idealRuleThickness;
      type       = typeOfRule;
      ruleLength = size;
      fntToRender  = new Font("Serif",Font.PLAIN,9);
      fntRenderCtx = new FontRenderContext(new AffineTransform(), false, false);

      holderAffTrns = aHolder;
      // A clone, so later edits to the held transform do not change this copy until
      // setRuleParamters re-reads the holder.
      affActualTrns = (AffineTransform)((AffineTransform)aHolder.get()).clone();

      // Computes spacing, scale, offset and preferred size before the first paint or change event.
      setRuleParamters();
      holderAffTrns.addChangeListener(this);
    }
  private void setRuleParamters()
    {
      try{
          affActualTrns = (AffineTransform)((AffineTransform)holderAffTrns.get()).clone();

          inc = idealInc;
          Point2D.Double ptZeroZero     = new Point2D.Double(0,0);
          Point2D.Double ptLengthLength = new Point2D.Double(ruleLength,ruleLength);
          affActualTrns.inverseTransform(ptZeroZero, ptInvZeroZero);
          affActualTrns.inverseTransform(ptLengthLength, ptInvLengthLength);
          affActualTrns.transform(ptZeroZero, ptTrafoZeroZero);

          if (type == HORIZONTAL_RULE)
            {
              ruleOffset = ptInvZeroZero.x;
              ruleScale  = (ptInvLengthLength.x - ptInvZeroZero.x) / (double)ruleLength;
              // Example: scaleX 2 with translateX 100 gives ruleScale 0.5 and ruleOffset -50, so
              // pixel 100 is labelled 0 and pixel 120 is labelled 10.
              ruleScale  =  1.0 / affActualTrns.getScaleX();
              ruleOffset = -ptTrafoZeroZero.x * ruleScale;
              int maxWidth = 0;

              // The end value with the larger magnitude is measured as the label width; for ends
              // -5 and 1200 the string "1200" is measured.
              if (Math.abs(ptInvZeroZero.x) > Math.abs(ptInvLengthLength.x))
                maxWidth =(int)fntToRender.getStringBounds(""+(int)ptInvZeroZero.x,fntRenderCtx).getWidth();
              else
                maxWidth =(int)fntToRender.getStringBounds(""+(int)ptInvLengthLength.x,fntRenderCtx).getWidth();

              // If a label would not fit in one spacing, the spacing becomes label width plus 10;
              // a 27-pixel label gives 37, which the next step rounds up to 40 with the ideal
              // increment of 20.
              if (maxWidth > inc-1) inc = maxWidth+10;
              setPreferredSize(new Dimension(ruleLength,ruleThickness));
              // round the increment up to a multiple of the ideal increment
              if (inc%idealInc != 0) inc = inc + (idealInc - (inc%idealInc));
            }
          else
            {
              ruleOffset = ptInvZeroZero.y;
              ruleScale  = (ptInvLengthLength.y - ptInvZeroZero.y) / (double)ruleLength;
              ruleScale  = 1.0 / affActualTrns.getScaleY();
              ruleOffset = -ptTrafoZeroZero.y * ruleScale;
              int maxWidth = 0;

              if (Math.abs(ptInvZeroZero.y) > Math.abs(ptInvLengthLength.y))
                maxWidth =(int)fntToRender.getStringBounds(""+(int)ptInvZeroZero.y,fntRenderCtx).getWidth();
              else
                maxWidth =(int)fntToRender.getStringBounds(""+(int)ptInvLengthLength.y,fntRenderCtx).getWidth();

              // The vertical rule keeps its tick spacing and instead widens the bar: a label wider
              // than the ideal thickness minus 3 sets the thickness to the label width plus 3.
              if (maxWidth > idealRuleThickness-3) ruleThickness = maxWidth+3;
              setPreferredSize(new Dimension(ruleThickness,ruleLength));
            }
          // Lets the enclosing layout pick up the new preferred size.
          revalidate();
        }
      catch (NoninvertibleTransformException e)
        {
          // On a non-invertible transform, such as a zero scale, inc has already been reset to the
          // ideal spacing, but scale, offset and size keep their previous values.
          e.printStackTrace();
          System.out.println("java.awt.geom.NoninvertibleTransformException");
        }
    }
  public void setTransformSource(ObjectHolder aHolder)
    {
      // Only swaps the reference; the listener stays registered on the constructor's holder, and
      // nothing is recomputed until setRuleLength runs or a change event arrives.
      holderAffTrns = aHolder;
    }
  public void setRuleLength(int aValue)
    {
      ruleLength = aValue;
      setRuleParamters();
    }
  public void paintComponent(Graphics g)
    {
      Graphics2D g2D = (Graphics2D)g;
      super.paintComponent(g);

      // Only the clip region is painted; without a clip the whole component bounds are used.
      Rectangle rectBounds = g.getClipBounds();
      if (rectBounds == null)
      {
        rectBounds = getBounds();
        if (rectBounds == null) return;
      }

      Color colorBackground = Color.white;
      Color colorLines      = Color.gray;
      Color colorNumbers    = Color.black;

      g.setFont(fntToRender);

      if (type == HORIZONTAL_RULE)
        {
          // Horizontal
          g.setColor(colorBackground);
          g.fillRect(rectBounds.x,rectBounds.y,rectBounds.width,rectBounds.height);
          g.setColor(colorLines);
          g.drawLine(rectBounds.x,rectBounds.height,rectBounds.width,rectBounds.height);

          // Snaps the first tick down to a multiple of inc: with a clip x of 130 and inc 40,
          // drawing starts at 120.
          int i =(int) ( (int)(rectBounds.x/(double)inc) * inc );
          int max = rectBounds.width + i;
          int ruleValue;
          while (i < max)
            {
              g.setColor(colorLines);
              g.drawLine(i,ruleThickness/2,i,ruleThickness);
              g.setColor(colorNumbers);
              // The pixel position is scaled and truncated, then the offset is added, so each
              // label is a whole number.
              ruleValue =(int) ( (int)(ruleScale * i)  + ruleOffset);
              // Each label starts 5 pixels left of its tick, just above where the half-height tick
              // mark begins.
              g.drawString(ruleValue+"", i-5,ruleThickness/2-1);
              i += inc;
            }
        }
      else
        {
          g.setColor(colorBackground);
          g.fillRect(rectBounds.x,rectBounds.y,rectBounds.width,rectBounds.height);
          g.setColor(colorLines);
          g.drawRect(rectBounds.x,rectBounds.y,rectBounds.width,rectBounds.height);


          // Same snapping as the horizontal case, applied along y with the clip height.
          int i =(int) ( (int)(rectBounds.y/(double)inc) * inc );
          int max = rectBounds.height + i;
          int ruleValue;
          while (i < max)
            {
              g.setColor(colorLines);
              g.drawLine(ruleThickness/2,i,ruleThickness,i);
              g.setColor(colorNumbers);
              ruleValue =(int) ( (int)(ruleScale * i)  + ruleOffset);
              g.drawString(ruleValue+"", ruleThickness/8,i-5);
              i += inc;
            }
        }
    }
  public void stateChanged(ChangeEvent e)
    {
      setRuleParamters();
      // Paints at once through getGraphics; the result is null when the component is not
      // displayable, and then nothing is drawn.
      Graphics g = getGraphics();
      if (g != null) paintComponent(g);
    }
}
