/*
 * Static integer plane-geometry helpers: rectangle overlap, point orderings, orientation tests,
 * segment crossing tests, the meeting point of two lines, and distances. Most of them rest on one
 * orientation determinant, whose sign tells which way three points turn. With y growing upward, a
 * positive value means counterclockwise. isLeft, isLeftOrOn, isCollinear and isBetween compute
 * that determinant in long arithmetic, compareByAngle uses area2, and both segment tests expand it
 * into pairwise cross products.
 */
package br.com.r4j.math.integer.geom;

import java.awt.Point;
import java.awt.Rectangle;

public class GeomOperations {

	protected GeomOperations(){}
	
	/**
	 * Returns true when the two rectangles, taken as closed boxes, overlap or touch, with shared
	 * edges and corners counting. For example, (0,0,10,10) and (10,5,3,3) give x1max = 10 and
	 * x2min = 10, so 10 <= 10 passes and the result is true.
	 */
	public static boolean isUnionOfRectanglesEmpty(Rectangle rect1, Rectangle rect2){
        int x1min = rect1.x;
        int x1max = rect1.x + rect1.width;
        int y1min = rect1.y;
        int y1max = rect1.y + rect1.height;
        
        int x2min = rect2.x;
        int x2max = rect2.x + rect2.width;
        int y2min = rect2.y;
        int y2max = rect2.y + rect2.height;
        
	    if(x1min<=x2max && x2min<=x1max && y1min<=y2max && y2min<=y1max){
	        //intersection exists
	        return true;
	    }
	    return false; //intersection not exists
	}
	 

	/**
	 * Orders points by x, breaking ties by y, and returns -1, 0 or 1 as a Comparator would.
	 */
	public static int compareByX(Point p1, Point p2){
        if(p1.getX() > p2.getX())
        	return 1;
        if(p1.getX() < p2.getX())
        	return -1;
        if(p1.getY() > p2.getY())
        	return 1;
        if(p1.getY() < p2.getY())
        	return -1;
        return 0;
	}
	
	public static int compareByY(Point p1, Point p2){
        if(p1.getY() > p2.getY())
        	return 1;
        if(p1.getY() < p2.getY())
        	return -1;
        if(p1.getX() > p2.getX())
        	return 1;
        if(p1.getX() < p2.getX())
        	return -1;
        return 0;
	}

	/**
	 * Orders points by direction as seen from the origin, returning the sign of p2.x*p1.y -
	 * p2.y*p1.x. For p1 = (0,1) and p2 = (1,0) that is 1, so p1 sorts after p2. Points on one line
	 * through the origin compare as 0, even when they lie on opposite sides of it.
	 */
	public static int compareByAngle(Point p1, Point p2){
		Point ptComp = new Point(0, 0);
        double valComp = area2(ptComp, p2, p1);

        if(valComp > 0.0) return 1;
        if(valComp < 0.0) return -1;
        return 0;
	}

	 /**
	  * Twice the signed area of triangle P0 P1 P2, as the determinant expanded along its first
	  * row; for (0,0), (1,0), (0,1) it is 1*1 - 0*0 = 1.
	  */
	 public static long area2(Point P0, Point P1, Point P2 ){
	   return (P0.x * (P1.y - P2.y) - P0.y * (P1.x - P2.x) + P1.x * P2.y - P1.y * P2.x);
	 }
	 
	 
	 /**
	  * True only when P2 lies strictly left of the directed line from P0 to P1; each product is
	  * widened to long first.
	  */
	 public static boolean isLeft(Point P0, Point P1, Point P2){
		   return  ((long)P0.x * ((long)P1.y - P2.y) - (long)P0.y * ((long)P1.x - P2.x) + (long)P1.x * P2.y - (long)P1.y * P2.x) > 0;
	 }
	 
	 public static boolean isLeftOrOn(Point P0, Point P1, Point P2 ){
		   return  ((long)P0.x * ((long)P1.y - P2.y) - (long)P0.y * ((long)P1.x - P2.x) + (long)P1.x * P2.y - (long)P1.y * P2.x) >= 0;
	 }
	 
	 
	 public static boolean isCollinear(Point P0, Point P1, Point P2){
		   return  ((long)P0.x * ((long)P1.y - P2.y) - (long)P0.y * ((long)P1.x - P2.x) + (long)P1.x * P2.y - (long)P1.y * P2.x) == 0;
	 }
	 
	 
	 /**
	  * For distinct P0 and P1, true when P2 lies on the closed segment between them. After the
	  * collinearity test one coordinate suffices: x is compared, or y when the segment is
	  * vertical, and either order of the endpoints is accepted.
	  */
	 public static boolean isBetween(Point P0, Point P1,Point P2 ){
		   if( ((long)P0.x * ((long)P1.y - P2.y) - (long)P0.y * ((long)P1.x - P2.x) + (long)P1.x * P2.y - (long)P1.y * P2.x) != 0)
			   return false;
		   
		   if(P0.x != P1.x)
			   return  ((P0.x <= P2.x) && (P1.x >= P2.x)) ||
				   ((P0.x >= P2.x) && (P1.x <= P2.x));
		   else
			   return  ((P0.y <= P2.y) && (P1.y >= P2.y)) ||
			   			((P0.y >= P2.y) && (P1.y <= P2.y));
	 }
	 

	 /**
	  * Proper crossing only: each segment's endpoints must lie strictly on opposite sides of the
	  * other's line, so any zero orientation, such as a touching endpoint or collinear segments,
	  * returns false.
	  */
	 public static boolean intersect(Point pA1, Point pA2, Point pB1, Point pB2){
	   long pA1x = pA1.x;
	   long pA2x = pA2.x;
	   long pA1y = pA1.y;
	   long pA2y = pA2.y;
	   
	   long pB1x = pB1.x;
	   long pB2x = pB2.x;
	   long pB1y = pB1.y;
	   long pB2y = pB2.y;


	   long A1xA2yMinA1yA2x = pA1x * pA2y - pA1y * pA2x;
	   long A1xB1yMinA1yB1x = pA1x * pB1y - pA1y * pB1x;
	   long A1xB2yMinA1yB2x = pA1x * pB2y - pA1y * pB2x;

	   long A2xB2yMinA2yB2x = pA2x * pB2y - pA2y * pB2x;
	   long A2xB1yMinA2yB1x = pA2x * pB1y - pA2y * pB1x;

	   long B1xB2yMinB1yB2x = pB1x * pB2y - pB1y * pB2x;

	   // The orientation of B1 against A1 and A2 is cross(A1,A2) + cross(A2,B1) + cross(B1,A1),
	   // with the last term written as minus cross(A1,B1); the other three follow the same
	   // pattern.
	   long A1A2B1 = A1xA2yMinA1yA2x + A2xB1yMinA2yB1x - A1xB1yMinA1yB1x;
	   long A1A2B2 = A1xA2yMinA1yA2x + A2xB2yMinA2yB2x - A1xB2yMinA1yB2x;

	   long B1B2A1 = B1xB2yMinB1yB2x - A1xB2yMinA1yB2x + A1xB1yMinA1yB1x;
	   long B1B2A2 = B1xB2yMinB1yB2x - A2xB2yMinA2yB2x + A2xB1yMinA2yB1x;

	   return (A1A2B1 != 0 && A1A2B2 != 0 && B1B2A1 != 0 && B1B2A2 != 0) &&
	           ((A1A2B1 > 0) != (A1A2B2 > 0)) && //if A1A2B1 and A1A2B2 are different
	           ((B1B2A1 > 0) != (B1B2A2 > 0)); //if B1B2A1 and B1B2A2 are different
	 }
	 

	 /**
	  * Same determinants as intersect but without the zero test. A zero counts as not positive, so
	  * it sides with negative values: an endpoint lying on the other line passes that side test
	  * only when the opposite endpoint's value is positive.
	  */
	 public static boolean intersectImprop(Point pA1, Point pA2, Point pB1, Point pB2){
		   long pA1x = pA1.x;
		   long pA2x = pA2.x;
		   long pA1y = pA1.y;
		   long pA2y = pA2.y;
		   
		   long pB1x = pB1.x;
		   long pB2x = pB2.x;
		   long pB1y = pB1.y;
		   long pB2y = pB2.y;

		   long A1xA2yMinA1yA2x = pA1x * pA2y - pA1y * pA2x;
		   long A1xB1yMinA1yB1x = pA1x * pB1y - pA1y * pB1x;
		   long A1xB2yMinA1yB2x = pA1x * pB2y - pA1y * pB2x;

		   long A2xB2yMinA2yB2x = pA2x * pB2y - pA2y * pB2x;
		   long A2xB1yMinA2yB1x = pA2x * pB1y - pA2y * pB1x;

		   long B1xB2yMinB1yB2x = pB1x * pB2y - pB1y * pB2x;

		   long A1A2B1 = A1xA2yMinA1yA2x + A2xB1yMinA2yB1x - A1xB1yMinA1yB1x;
		   long A1A2B2 = A1xA2yMinA1yA2x + A2xB2yMinA2yB2x - A1xB2yMinA1yB2x;

		   long B1B2A1 = B1xB2yMinB1yB2x - A1xB2yMinA1yB2x + A1xB1yMinA1yB1x;
		   long B1B2A2 = B1xB2yMinB1yB2x - A2xB2yMinA2yB2x + A2xB1yMinA2yB1x;

		   return  ((A1A2B1 > 0) != (A1A2B2 > 0)) && //if A1A2B1 and A1A2B2 are different
		           ((B1B2A1 > 0) != (B1B2A2 > 0)); //if B1B2A1 and B1B2A2 are different
	 }
	
	
     /**
      * Meeting point of the infinite lines through p11 p12 and p21 p22, found from their slopes; a
      * vertical line fixes x at its own x. For example, (0,0)-(2,2) and (0,2)-(2,0) give m1 = 1,
      * m2 = -1, x = 2 / 2 = 1 and y = 1, so the result is (1,1).
      */
     public static Point intersection(Point p11, Point p12, Point p21, Point p22){
            double x;
            double y;

            if(p12.x - p11.x == 0){
                 x = p11.x;
                 y = (double) (p22.y - p21.y) / ( p22.x - p21.x) * (x - p21.x) + p21.y;
            }else if(p22.x - p21.x == 0){
                 x = p21.x;
                 y = (double) (p12.y - p11.y) / ( p12.x - p11.x) * (x - p11.x) + p11.y;
            }else{
                 // The result is truncated to int coordinates; parallel lines have no such point.
                 double m1 = (double) ( p12.y - p11.y) /( p12.x - p11.x); // coef. angular reta 1
                 double m2 = (double) ( p22.y - p21.y) / ( p22.x - p21.x); // coef. angular reta 2
                 // Setting m1*(x - p11.x) + p11.y equal to m2*(x - p21.x) + p21.y and solving for
                 // x gives this expression; y then comes from the second line.
                 x = (m1 * p11.x - m2 * p21.x + p21.y - p11.y) / (m1 - m2);
                 y = m2 * x - m2 * p21.x + p21.y;
            }
            return new Point((int)x , (int)y);
     }

     /**
      * Squared Euclidean distance in int arithmetic; distance returns its square root.
      */
     public static int squareDistance(int x1, int y1, int x2, int y2){
           return (x1-x2) * (x1-x2) + (y1-y2) * (y1-y2);
     }

     public static double distance(int x1, int y1, int x2, int y2){
           return Math.sqrt( squareDistance(x1, y1, x2, y2));
     }

     
  
}
