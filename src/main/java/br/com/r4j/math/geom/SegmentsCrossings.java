/*
 * Finds where line segments cross using a sweep-line scan. Segments enter a shared EventStruct
 * through the constructors or insert methods. getCrossings or hasCrossings then pull events in
 * order with getNextAndDelete and keep the segments currently cut by the sweep in a SweepLine.
 * Each pair of segments that become neighbours there goes to getCrossEvent, which computes their
 * crossing point and wraps it in a new event node. The prop flag, fixed at construction, chooses
 * the intersection test and whether coordinates are truncated.
 */
package br.com.r4j.math.geom;

import br.com.r4j.commons.util.AVLTerminatedTree.AVLNode;
import br.com.r4j.math.geom.EventStruct.EventCrossKey;
import br.com.r4j.math.geom.EventStruct.EventStructKey;
import br.com.r4j.math.geom.SweepLine.SweepLineKey;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SegmentsCrossings
{

  /**
   * True selects GeomOperations.intersect and full-precision points. The int constructors set it
   * false, which selects intersectImprop and four-decimal truncation in getCrossEvent.
   */
  boolean prop = true;
  /**
   * Pending events, shared by the insert methods, both scans and getCrossEvent, which builds new
   * crossing nodes through it.
   */
  EventStruct eventStruct;

  public SegmentsCrossings()
  {
    eventStruct = new EventStruct();
  }

  /**
   * The int is handed to EventStruct unchanged; this class only records, through prop, that this
   * form was used.
   */
  public SegmentsCrossings( int improp )
  {
    eventStruct = new EventStruct( improp );
    prop = false;
  }

  /**
   * The type of the first item picks the format: Point2D items are read as consecutive pairs, and
   * Line2D items give one segment each. Any other type inserts nothing, and so does an empty
   * collection.
   */
  public SegmentsCrossings(Collection newLines)
  {
    this();

    Object objTmp = null;
    Iterator tmpIt = newLines.iterator();


    if (tmpIt.hasNext())
    {
      objTmp = (Object) tmpIt.next();

      if (objTmp instanceof Point2D)
      {
        int i = 0;
        Point2D p1 = (Point2D) objTmp;
        Point2D p2 = null;

        while (tmpIt.hasNext())
        {
          // i counts the items after the first: odd i reads an end point and inserts, even i
          // starts a new pair. For a,b,c,d this inserts a-b and c-d; an odd last point is left
          // unpaired and dropped.
          i++;
          if( (i % 2) == 0)
          {
            p1 = (Point2D) tmpIt.next();
          }
          else
          {
            p2 = (Point2D) tmpIt.next();


            eventStruct.insertSegment(p1,
                                      p2);
          }
        }
      }
      else if ( objTmp instanceof Line2D )
      {
        eventStruct.insertSegment((Line2D) objTmp);

        while (tmpIt.hasNext())
        {
          eventStruct.insertSegment((Line2D) tmpIt.next());
        }
      }
    }
  }

  /**
   * Inserts every polygon edge and closes the ring, so vertices A,B,C give A-B, B-C and C-A.
   */
  public SegmentsCrossings(IPolygon newLines)
  {
    this();
    Iterator tmpIt = newLines.iterator();
    Point2D p1 = null;
    Point2D p2 = null;
    int i = -1;

    if (tmpIt.hasNext())
    {
      p2 = (Point2D) tmpIt.next();
    }

    while (tmpIt.hasNext())
    {
      p1 = p2;
      p2 = (Point2D) tmpIt.next();
      eventStruct.insertSegment(p1,
                                p2);
    }

    // Closing edge from the last vertex back to the first; with a single vertex this is a segment
    // from that vertex to itself.
    eventStruct.insertSegment(p2,
                              (Point2D) newLines.get(0) );
  }



  /**
   * Same reading as the Collection constructor, on an instance built with the int constructor.
   */
  public SegmentsCrossings(Collection newLines, int improp)
  {
    this(improp);

    Object objTmp = null;
    Iterator tmpIt = newLines.iterator();


    if (tmpIt.hasNext())
    {
      objTmp = (Object) tmpIt.next();

      if (objTmp instanceof Point2D)
      {
        int i = 0;
        Point2D p1 = (Point2D) objTmp;
        Point2D p2 = null;

        while (tmpIt.hasNext())
        {
          i++;
          if( (i % 2) == 0)
          {
            p1 = (Point2D) tmpIt.next();
          }
          else
          {
            p2 = (Point2D) tmpIt.next();
            eventStruct.insertSegment(p1,
                                      p2);
          }
        }
      }
      else if ( objTmp instanceof Line2D )
      {
        eventStruct.insertSegment((Line2D) objTmp);

        while (tmpIt.hasNext())
        {
          eventStruct.insertSegment((Line2D) tmpIt.next());
        }
      }
    }
  }

  public SegmentsCrossings(IPolygon newLines, int improp)
  {
    this(improp);
    Iterator tmpIt = newLines.iterator();
    Point2D p1 = null;
    Point2D p2 = null;
    int i = -1;

    if (tmpIt.hasNext())
    {
      p2 = (Point2D) tmpIt.next();
    }

    while (tmpIt.hasNext())
    {
      p1 = p2;
      p2 = (Point2D) tmpIt.next();
      eventStruct.insertSegment(p1,
                                p2);
    }

    eventStruct.insertSegment(p2,
                              (Point2D) newLines.get(0));
  }

  public void insertSegment(Point2D p1, Point2D p2)
  {
    eventStruct.insertSegment(p1, p2);
  }

  public void insertSegment(Line2D line)
  {
    eventStruct.insertSegment(line);
  }

  /**
   * Same edge walk as the IPolygon constructors, adding to any segments already inserted.
   */
  public void insertSegments(IPolygon newLines)
  {
    Iterator tmpIt = newLines.iterator();
    Point2D p1 = null;
    Point2D p2 = null;
    int i = -1;

    if (tmpIt.hasNext())
    {
      p2 = (Point2D) tmpIt.next();
    }

    while (tmpIt.hasNext())
    {
      p1 = p2;
      p2 = (Point2D) tmpIt.next();
      eventStruct.insertSegment(p1,
                                p2);
    }

    eventStruct.insertSegment(p2,
                              (Point2D) newLines.get(0) );

  }

  /**
   * Runs the full scan and returns the crossing points in the order their events come out of
   * eventStruct. Each event is a segment start, a segment end or a crossing. Only segments
   * adjacent in the sweep line are tested, and each test that succeeds adds a new crossing event
   * for later in the scan.
   */
  public List getCrossings()
  {
    SweepLine sweepLine = new SweepLine();
    AVLNode actualEvent = eventStruct.getNextAndDelete();
    AVLNode actualSweepLineEvent = null;
    SweepLineKey actualSweepLineKey = null;

    EventStructKey actualEventStructKey = null;
    List crossings = new LinkedList();

    int i = -1;


    while (actualEvent != null)
    {
      i++;
      actualEventStructKey = (EventStructKey) actualEvent.key;

      // segment begins: insert it into the sweep line
      if ( actualEventStructKey.type == 4 )
      {
        actualSweepLineEvent = actualEventStructKey.sweepNode;
        actualSweepLineKey = (SweepLineKey) actualSweepLineEvent.key;





        sweepLine.traverse((byte) 2);

        sweepLine.insert(actualSweepLineEvent);
        sweepLine.traverse((byte) 2);



        // A newly inserted segment can only newly cross its two neighbours, so it is tested
        // against the one before it and the one after it, keeping that argument order.
        AVLNode lowerSweepLineEvent = sweepLine.getAntecessor(actualSweepLineEvent);
        if (lowerSweepLineEvent != null)
        {
          AVLNode possibleCrossEvent = getCrossEvent(lowerSweepLineEvent,
                                                     actualSweepLineEvent);
          if (possibleCrossEvent != null)
          {
            eventStruct.insertEvent(possibleCrossEvent);
          }
        }

        AVLNode upperSweepLineEvent = sweepLine.getSuccessor(actualSweepLineEvent);
        if (upperSweepLineEvent != null)
        {
          AVLNode possibleCrossEvent = getCrossEvent(actualSweepLineEvent,
                                                     upperSweepLineEvent);
          if (possibleCrossEvent != null)
          {
            eventStruct.insertEvent(possibleCrossEvent);
          }
        }
      }
      // segment ends: remove it from the sweep line
      else if (actualEventStructKey.type == 1)
      {

        actualSweepLineEvent = actualEventStructKey.sweepNode;
        actualSweepLineKey = (SweepLineKey) actualSweepLineEvent.key;





        // Neighbours are read before the delete; once the segment is gone, l and r become adjacent
        // and must be tested against each other.
        AVLNode l = sweepLine.getAntecessor(actualSweepLineEvent);
        AVLNode r = sweepLine.getSuccessor(actualSweepLineEvent);

        sweepLine.traverse((byte) 2);

        sweepLine.delete(actualSweepLineEvent);
        sweepLine.traverse((byte) 2);



        if ((l != null) && (r != null))
        {
          AVLNode possibleCrossEvent = getCrossEvent(l, r);
          if (possibleCrossEvent != null)
          {
            eventStruct.insertEvent(possibleCrossEvent);
          }
        }

      }
      else
      {
        // Any other type is a crossing: its point is recorded, then the two segments that met swap
        // places in the sweep line.
        crossings.add(actualEventStructKey.pEvt);
        EventCrossKey actualEventCrossKey = (EventCrossKey) actualEventStructKey;
        
        
        sweepLine.traverse((byte) 2);


        // After the swap, successorNode precedes antecessorNode, so each is tested against its new
        // outer neighbour. When swapWithSuccessor returns false, no new pairs are tested.
        if ( sweepLine.swapWithSuccessor ( actualEventCrossKey.antecessorNode, actualEventCrossKey.successorNode ) )
        {
          sweepLine.traverse ( (byte) 2 );
  
          AVLNode lowerLowerSweepLineEvent = sweepLine.getAntecessor ( actualEventCrossKey.successorNode );
          if (lowerLowerSweepLineEvent != null)
          {
  
            AVLNode possibleCrossEvent = getCrossEvent ( lowerLowerSweepLineEvent,
                                                         actualEventCrossKey.successorNode );
            if (possibleCrossEvent != null)
            {
              eventStruct.insertEvent(possibleCrossEvent);
            }
          }
  
          AVLNode upperUpperSweepLineEvent = sweepLine.getSuccessor(actualEventCrossKey.antecessorNode);
          if (upperUpperSweepLineEvent != null)
          {
  
            AVLNode possibleCrossEvent = getCrossEvent(actualEventCrossKey.antecessorNode,
                                                       upperUpperSweepLineEvent);
          
            if (possibleCrossEvent != null)
            {
              eventStruct.insertEvent(possibleCrossEvent);
            }
          }
        }
        
      }

      eventStruct.traverse((byte) 2);
      eventStruct.traverse((byte) 1);


      actualEvent = eventStruct.getNextAndDelete();
    }

    return crossings;
  }

  /**
   * The same scan without crossing events: it returns true at the first adjacent pair whose
   * getCrossEvent result is non-null, and false once no event is left. The node getCrossEvent
   * builds is only checked for null and never inserted.
   */
  public boolean hasCrossings()
  {
    SweepLine sweepLine = new SweepLine();
    AVLNode actualEvent = eventStruct.getNextAndDelete();
    AVLNode actualSweepLineEvent = null;
    SweepLineKey actualSweepLineKey = null;

    EventStructKey actualEventStructKey = null;

    while (actualEvent != null)
    {
      actualEventStructKey = (EventStructKey) actualEvent.key;

      if ( actualEventStructKey.type == 4 )
      {
        actualSweepLineEvent = actualEventStructKey.sweepNode;
        actualSweepLineKey = (SweepLineKey) actualSweepLineEvent.key;

        sweepLine.insert(actualSweepLineEvent);
        
        AVLNode lowerSweepLineEvent = sweepLine.getAntecessor ( actualSweepLineEvent );
        if (lowerSweepLineEvent != null)
        {
          AVLNode possibleCrossEvent = getCrossEvent (lowerSweepLineEvent, actualSweepLineEvent);
          if (possibleCrossEvent != null)
          {
            return true;
          }
        }


        
        AVLNode upperSweepLineEvent = sweepLine.getSuccessor ( actualSweepLineEvent );
        if (upperSweepLineEvent != null)
        {
          AVLNode possibleCrossEvent = getCrossEvent ( actualSweepLineEvent, upperSweepLineEvent );
          if (possibleCrossEvent != null)
          {
            return true;
          }
        }
      }
      else if (actualEventStructKey.type == 1)
      {
        actualSweepLineEvent = actualEventStructKey.sweepNode;
        actualSweepLineKey = (SweepLineKey) actualSweepLineEvent.key;
        
        AVLNode l = sweepLine.getAntecessor(actualSweepLineEvent);
        AVLNode r = sweepLine.getSuccessor(actualSweepLineEvent);

        sweepLine.delete(actualSweepLineEvent);

        if ( ( l != null ) && (r != null) )
        {
          AVLNode possibleCrossEvent = getCrossEvent(l, r);
          if (possibleCrossEvent != null)
          {
            return true;
          }
        }
      }

      actualEvent = eventStruct.getNextAndDelete();
    }

    return false;
  }


  /**
   * Returns null when the two segments do not intersect under the test chosen by prop. Otherwise
   * it computes the point and wraps it, together with both sweep-line nodes, in a new node from
   * eventStruct without inserting it.
   */
  public AVLNode getCrossEvent(AVLNode antecessorNode, AVLNode successorNode)
  {

    SweepLineKey antecessorKey = (SweepLineKey) antecessorNode.key;
    SweepLineKey successorKey = (SweepLineKey) successorNode.key;

    boolean intersects = ( prop ) ?
            GeomOperations.intersect    (antecessorKey.p1, antecessorKey.p2, successorKey.p1, successorKey.p2) :
            GeomOperations.intersectImprop (antecessorKey.p1, antecessorKey.p2, successorKey.p1, successorKey.p2);

    if (!intersects)
    {
      return null;
    }


    double x,y;


    // A vertical segment has no slope, so x is taken from it and y from the other line's equation.
    // When both are vertical, a point shared by the two segments is taken instead.
    if ( antecessorKey.p2.getX()-antecessorKey.p1.getX() == 0 && successorKey.p2.getX()-successorKey.p1.getX() == 0 )
    {
      Point2D pShared = sharedPoint(antecessorKey, successorKey);
      x = pShared.getX();
      y = pShared.getY();
    }
    else if ( antecessorKey.p2.getX()-antecessorKey.p1.getX() == 0)
    {
      x = antecessorKey.p1.getX();

      // Point-slope form of the other segment at the vertical's x: a vertical at x=1 against
      // (0,0)-(2,2) gives slope 1 and y=1*(1-0)+0=1.
      y = ((successorKey.p2.getY()-successorKey.p1.getY()) / (successorKey.p2.getX()-successorKey.p1.getX()))
          * ( x - successorKey.p1.getX() ) + successorKey.p1.getY();
    }
    else if( successorKey.p2.getX()-successorKey.p1.getX() == 0 )
    {

      x = successorKey.p1.getX();

      y = ((antecessorKey.p2.getY()-antecessorKey.p1.getY()) / (antecessorKey.p2.getX()-antecessorKey.p1.getX()))
          * ( x - antecessorKey.p1.getX()) + antecessorKey.p1.getY();
    }
    else
    {
      // Both slopes exist here; if they are equal, a point shared by the two segments is taken.
      double m1 = (antecessorKey.p2.getY()-antecessorKey.p1.getY()) / (antecessorKey.p2.getX()-antecessorKey.p1.getX());
      double m2 = (successorKey.p2.getY()-successorKey.p1.getY()) / (successorKey.p2.getX()-successorKey.p1.getX());


      if ( m1 == m2 )
      {
        Point2D pShared = sharedPoint(antecessorKey, successorKey);
        x = pShared.getX();
        y = pShared.getY();
      }
      else
      {
        // Equates y = m1(x-x1)+y1 with y = m2(x-x2)+y2. For (0,0)-(2,2) and (0,2)-(2,0): m1=1,
        // m2=-1, x=(0-0+2-0)/2=1, y=-1*1+0+2=1.
        x = ( m1 * antecessorKey.p1.getX() - m2 * successorKey.p1.getX()
              + successorKey.p1.getY() - antecessorKey.p1.getY()) / ( m1-m2 );
        y = m2 * x - m2 * successorKey.p1.getX() + successorKey.p1.getY();
      }

    }


    // truncate to four decimal places
    if (!prop)
    {
      // The long cast cuts toward zero: 1.23456 becomes 1.2345 and -1.23456 becomes -1.2345.
      x = ( (long) ( x * 10000 ) ) / 10000.0;
      y = ( (long) ( y * 10000 ) ) / 10000.0;
    }

    Point2D pNew = new Point2D.Double(x, y);

    return eventStruct.createEventStructNode(pNew, antecessorNode, successorNode);
  }

  /**
   * For two intersecting parallel segments, returns an endpoint lying on both.
   */
  private Point2D sharedPoint(SweepLineKey a, SweepLineKey b)
  {
    // Parallel segments that intersect lie on one line, so an endpoint of b within a's box lies on
    // a. If neither endpoint does, b covers a and a.p1 lies on b.
    if (inBox(b.p1, a)) return b.p1;
    if (inBox(b.p2, a)) return b.p2;
    return a.p1;
  }

  private boolean inBox(Point2D p, SweepLineKey k)
  {
    // Closed test: points on the box edges count, so a shared endpoint is found.
    return p.getX() >= Math.min(k.p1.getX(), k.p2.getX()) && p.getX() <= Math.max(k.p1.getX(), k.p2.getX())
        && p.getY() >= Math.min(k.p1.getY(), k.p2.getY()) && p.getY() <= Math.max(k.p1.getY(), k.p2.getY());
  }

}
