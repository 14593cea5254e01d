/*
 * Polygon held as a circular linked list of Point2D vertices, whose head and links are inherited,
 * usable wherever java.awt.Shape is expected. Point containment walks the ring counting edges
 * crossed by a rightward ray. Rectangle tests build on the inherited segment intersects and on
 * that point test. Path iteration yields a move to the first vertex, lines to the rest and a
 * close, under an optional AffineTransform.
 */
package br.com.r4j.math.geom;

import br.com.r4j.commons.util.AbstractCDLList;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

public class ShapePolygon extends CDLLPolygon implements Shape
{
  protected Point2D gravityCenter = null;

  public ShapePolygon()
  {
    super();
  }

  public ShapePolygon(Collection points)
  {
    super( points );
  }


  public ShapePolygon(Iterator points)
  {
    super( points );
  }


  public ShapePolygon(Rectangle2D rect)
  {
    super( rect );
  }

  public ShapePolygon(Shape shp)
  {
    super( shp );
  }

  /**
   * Even-odd ray test to the right of (x,y). An edge counts only if it straddles y, with exactly
   * one end strictly above y, and has an end at or right of x. Edges wholly right count at once;
   * mixed ones are decided by isLeft and the edge's direction. For square (0,0),(2,0),(2,2),(0,2)
   * and point (1,1), only edge (2,0)-(2,2) counts, giving 1, so the point is inside.
   */
  public boolean contains(double x, double y)
  {
    int countCrosses = 0;
    AbstractCDLList.Entry saveHead = head;

    System.out.println("Cheevas Regal");

    // The do-while visits the ring once from head and stops on returning to head. Each step pairs
    // a vertex with the next, including the last with the first.
    do
    {
      Point2D p1 = (Point2D) saveHead.element;
      Point2D p2 = (Point2D) saveHead.next.element;
      if (((p1.getY() > y) != ( p2.getY() > y)) &&
          ( (p1.getX() >= x) || (p2.getX() >= x)) )
      {
        if ( (p1.getX() >= x ) &&
             (p2.getX() >= x) )
        {
          countCrosses++;
        }
         else if ( GeomOperations.isLeft(p1, p2, x, y))
        {
          if (p2.getY() > p1.getY())
          {
            countCrosses++;
          }
        }
        else if (p2.getY() < p1.getY())
        {
          countCrosses++;
        }
      }

      saveHead = saveHead.next;

    } while (saveHead != head);

    System.out.println("CONTAINS_IND : countCrosses = " + countCrosses);

    return (countCrosses % 2) != 0;
  }

  /**
   * True when no polygon edge meets the rectangle outline and the corner (x,y) is inside.
   */
  public boolean contains(double x, double y, double w, double h)
  {
    return ( !intersects(x, y, w, h) && contains(x, y) );
  }

  public boolean contains(Point2D p)
  {
    return contains(p.getX(), p.getY());
  }

  public boolean contains(Rectangle2D r)
  {
    return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  public Rectangle getBounds()
  {
    // the smallest integer rectangle holding the real bounds
    return getBounds2D().getBounds();
  }

  public Rectangle2D getBounds2D()
  {
    // Bounds are recomputed only when the inherited boundsModified flag is set.
    if (boundsModified)
    {
      calculateBounds();
    }

    return new Rectangle2D.Double(xMin, yMin, xMax-xMin, yMax-yMin);
  }

  public PathIterator getPathIterator(AffineTransform at)
  {
    return new CDLLPathIterator( at );
  }


  /**
   * The flatness argument is ignored because polygon edges are already straight.
   */
  public PathIterator getPathIterator(AffineTransform at, double momy)
  {
    return new CDLLPathIterator( at );
  }

  public boolean intersects(double x, double y,
                            double w, double h)
  {
    // Corners are truncated to int, so 1.7 becomes 1 and the tested outline can differ from the
    // real rectangle.
    Point2D pUpperLeft  = new Point( (int)x     ,(int)y );
    Point2D pUpperRight = new Point( (int)(x+w) ,(int)y );
    Point2D pLowerRight = new Point( (int)(x+w) ,(int)(y+h) );
    Point2D pLowerLeft  = new Point( (int)x     , (int)(y+h) );

    return ( intersects(pUpperLeft , pUpperRight ) ||
             intersects(pUpperRight, pLowerRight ) ||
             intersects(pLowerRight, pLowerLeft  ) ||
             intersects(pLowerLeft , pUpperLeft  ) );
  }


  public boolean intersects(Rectangle2D r)
  {
    return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  /**
   * Adapts the polygon iterator to PathIterator and expects currentSegment before next. The first
   * currentSegment call consumes the first vertex as SEG_MOVETO, and each next fetches the
   * following vertex. Once none remain, currentSegment returns SEG_CLOSE and sets isDone; an empty
   * polygon gives SEG_CLOSE at once.
   */
  public class CDLLPathIterator implements PathIterator
  {
    private CDLLPolygonIterator doTheWork;
    boolean isDone = false;
    Point2D currentElement = null;
    boolean firstTime = true;
    private AffineTransform at;

  public CDLLPathIterator(AffineTransform at)
  {
    doTheWork = new CDLLPolygonIterator();

    // A null transform becomes the identity, so points pass through unchanged.
    if (at == null)
    {
      this.at = new AffineTransform();
    }
    else
    {
      this.at = at;
    }
  }

    public int getWindingRule()
  {
    return WIND_EVEN_ODD;
  }

    public boolean isDone()
  {
    return isDone;
  }

    public void next()
  {
    if (doTheWork.hasNext())
    {
      // Passing currentElement as the destination reuses one point after the first transform
      // instead of allocating a new one each step.
      currentElement = at.transform ( ( Point2D ) doTheWork.next(), currentElement );
    }
    else
    {
      currentElement = null;
    }
  }

    public int currentSegment(float[] coords)
  {

    if (firstTime)
    {
      firstTime = false;

      if (doTheWork.hasNext())
      {
        currentElement = at.transform ( ( Point2D ) doTheWork.next(), currentElement );
        coords[0] = (float) currentElement.getX();
        coords[1] = (float) currentElement.getY();

        return SEG_MOVETO;
      }
    else
    {
      isDone = true;

      coords[0] = 0;
      coords[1] = 0;
      return SEG_CLOSE;
    }
  }

    if (currentElement == null)
    {
      isDone = true;

      coords[0] = 500;
      coords[1] = 500;
      return SEG_CLOSE;
    }
    else
    {
      coords[0] = (float) currentElement.getX();
      coords[1] = (float) currentElement.getY();
      return SEG_LINETO;
    }
  }

     public int currentSegment(double[] coords)
  {
    if (firstTime)
    {
      firstTime = false;
      if (doTheWork.hasNext())
    {
      currentElement = at.transform ( ( Point2D ) doTheWork.next(), currentElement );
      coords[0] = currentElement.getX();
      coords[1] = currentElement.getY();

      return SEG_MOVETO;
    }
    else
    {
      isDone = true;

      coords[0] = 0;
      coords[1] = 0;
      return SEG_CLOSE;
    }
  }

    if (currentElement == null)
    {
      isDone = true;
      coords[0] = 500;
      coords[1] = 500;
      return SEG_CLOSE;
    }
    else
    {
      coords[0] = currentElement.getX();
      coords[1] = currentElement.getY();
      return SEG_LINETO;
    }
  }
    }


  /**
   * Mean of the vertices, not the area centroid: the square (0,0),(2,0),(2,2),(0,2) gives (1,1). A
   * set gravityCenter is returned as is; with no vertices, 0/0 yields NaN.
   */
  public Point2D getGravityCenter()
  {
    if (gravityCenter != null)
    {
      return gravityCenter;
    }

    IPolygonIterator polyIterator = polygonIterator();
    double x=0;
    double y=0;

    while (polyIterator.hasNext())
    {
      polyIterator.next();
      x += polyIterator.getX();
      y += polyIterator.getY();
    }

    return new Point2D.Double(x/size(),y/size());
  }

  public ShapePolygon createTransformedShape(AffineTransform affTrf)
  {
    ShapePolygon shpRetVal = null;
    // Copies the polygon, then transforms each point in place, source and destination being the
    // same object, and recomputes bounds because every vertex moved.
    shpRetVal = new ShapePolygon((Shape) this );

    IPolygonIterator polyIt = shpRetVal.polygonIterator();

    while ( polyIt.next() != null )
    {
      affTrf.transform( polyIt.getPoint(), polyIt.getPoint() );
    }
    shpRetVal.calculateBounds();

    return shpRetVal;
  }

  public String toString()
  {
    String strRetVal = "";

    // Builds [(x1,y1)(x2,y2)...] going once round the ring from head.
    AbstractCDLList.Entry saveHead = head;

    do
    {
      Point2D p =  (Point2D) saveHead.element;
      strRetVal += "(" + p.getX() + "," + p.getY() + ")";

      saveHead = saveHead.next;

    } while (saveHead != head);

    return "[" + strRetVal + "]";
  }

}
