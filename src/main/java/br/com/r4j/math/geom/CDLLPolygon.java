package br.com.r4j.math.geom;

import br.com.r4j.commons.exception.InvalidParamException;
import br.com.r4j.commons.util.AbstractCDLList;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Circular Doubly Linked List Polygon Implementation.<br>
 *
 * @param
 *	int index
 *		Valores negativos correspondem a (size + index)
 *		Se ao somar size, o valor continuar negativo, ajusta-se para 0
 *		Valores maiores que size sao ajustados para size
 * @references:
 *			Sedgewick, Robert "Algorithms in C++" Addison-Wesley, 1992
 *			O'Rourke, Joseph "Computational Geometry in C" Cambridge University Press, 1994
 */
public class CDLLPolygon extends AbstractCDLList implements IPolygon {
	protected double xMin, xMax, yMin, yMax;
	protected boolean hasConvex = false, isConvex = false;
    protected boolean hasArea = false;
    protected double  area = 0.0;
	protected boolean boundsModified = false;

    protected boolean isNegative = false;

    public CDLLPolygon() {
        super();
    }

    public CDLLPolygon(Collection points) {
        this(points, false);
    }

    public CDLLPolygon(Collection points, boolean aNeg) {
        super(points);
        this.isNegative = aNeg;
        if (!isPolygon()) throw new InvalidParamException("Not a polyigon");
        calculateBounds();
    }

    public CDLLPolygon(Iterator points) {
        this(points, false);
    }

    public CDLLPolygon(Iterator points, boolean aNeg) {
        super(points);
        this.isNegative = aNeg;
        if (!isPolygon()) throw new InvalidParamException("Not a polyigon");
        calculateBounds();
    }

    public CDLLPolygon(Rectangle2D rect) {
        this(rect, false);
    }

    public CDLLPolygon(Rectangle2D rect, boolean aNeg) {
        super();
        this.isNegative = aNeg;
        xMin = rect.getMinX();
        yMin = rect.getMinY();
        xMax = rect.getMaxX();
        yMax = rect.getMaxY();
        hasConvex = isConvex = true;
        hasArea = true;
        // The rectangle is axis aligned and convex, so area and convexity are set directly;
        // vertices are added counter-clockwise, as getArea keeps them: min-min, max-min, max-max,
        // min-max.
        area = (xMax - xMin) * (yMax - yMin);
        super.add(new Point2D.Double(xMin, yMin));
        super.add(new Point2D.Double(xMax, yMin));
        super.add(new Point2D.Double(xMax, yMax));
        super.add(new Point2D.Double(xMin, yMax));
    }

    public CDLLPolygon(Shape shp) {
        this(shp, false);
    }

    public CDLLPolygon(Shape shp, boolean aNeg) {
        this();
        this.isNegative = aNeg;
        PathIterator itShp = null;
        float[] tmpPoint = new float[6];
        int retValue = 0;

        // A polygon built from a Shape is not checked for self-crossings.
        itShp = shp.getPathIterator(null, 1.0);
        while ( ( !itShp.isDone() ) ) {
          retValue = itShp.currentSegment(tmpPoint);
          // Closing segments carry no coordinates and are skipped; the ring closes implicitly, and
          // the flattened path with tolerance 1.0 yields only line vertices.
          if (retValue == PathIterator.SEG_CLOSE) ;
          else {
            super.add(new Point2D.Double(tmpPoint[0], tmpPoint[1]));
          }
          itShp.next();
        }
        // A path that draws its last side back to the start ends on the first vertex again; the
        // ring closes by itself, so that copy is dropped.
        if (size > 1 && head.previous.element.equals(head.element)) remove(head.previous);
        calculateBounds();
    }

/*      Somente os metodos dos modos:
 *              -> de manipulacao de dados do conjunto como um todo
 *          satisfazem todos os requisitos do "contrato de uso" do,
 *          basico, IPolygon.
 *              -> metodos complementares, que nao necessitam utiliza-lo,
 *          podendo conter requisitos especificos de implementacao
 *          or diferentes do "contrato de uso"
 *
 */

   // Modo 3 --------------------------------------------------------------
   // "moveHead"
    public int setVertexAsFirst(int index){
        moveHead(index);
        return 1;
    }

    public int remove(int fromIndex, int toIndex) {
        AbstractCDLList.Entry saveHead = head;
        fromIndex = moveHead(fromIndex);
        toIndex = adjustToPositiveInBoundsValue(toIndex);
        // The count is the absolute gap between the two indices, and removal starts at the smaller
        // one, so it never wraps; e.g. from 5 to 2 removes the 3 entries from index 2.
        if (toIndex < fromIndex) moveHead(toIndex - fromIndex);
        toIndex = (toIndex < fromIndex) ? (fromIndex - toIndex) :
                  (toIndex - fromIndex);
        while ( (--toIndex) > -1) {
            // Each removal of head advances head to the following entry, so repeated removal
            // deletes consecutive vertices; a removed first vertex passes its place on the same way.
            if (head == saveHead) saveHead = head.next;
            remove(head);
        }
        // Restores the head captured before moveHead, or the vertex after the range when that
        // entry was removed.
        head = saveHead;
        hasArea = hasConvex = false;
        return 1;
    }

  // Modo 2 --------------------------------------------------------------
    public Point2D getPoint(int index) {
        if (head == null) throw new NoSuchElementException("Empty polygon.");
        AbstractCDLList.Entry saveHead = head;
        saveHead = moveEntry(index, saveHead);
        return (Point2D) saveHead.element;
    }

    public double getX(int index) {
        if (head == null) throw new NoSuchElementException("Empty polygon.");
        AbstractCDLList.Entry saveHead = head;
        saveHead = moveEntry(index, saveHead);
        return ( (Point2D) saveHead.element).getX();
    }

    public double getY(int index) {
        if (head == null) throw new NoSuchElementException("Empty polygon.");
        AbstractCDLList.Entry saveHead = head;
        saveHead = moveEntry(index, saveHead);
        return ( (Point2D) saveHead.element).getY();
    }

    public void setPoint(int index, Point2D newPoint) {
        if (head == null) throw new NoSuchElementException("Empty polygon.");
        AbstractCDLList.Entry saveHead = head;
        saveHead = moveEntry(index, saveHead);
        // The two new sides are tested against all sides not touching this entry, so the edit is
        // rejected if either crosses another side.
        if (intersectsIfNotEntry(saveHead, (Point2D) saveHead.previous.element, newPoint)
                || intersectsIfNotEntry(saveHead, newPoint, (Point2D) saveHead.next.element))
            throw new InvalidParamException("Wouldn't be a polyigon");
        saveHead.element = newPoint;
        hasArea = hasConvex = false;
        boundsModified = true;
    }

    public void setX(int index, double newX) {
        if (head == null) throw new NoSuchElementException("Empty polygon.");
        AbstractCDLList.Entry saveHead = head;
        saveHead = moveEntry(index, saveHead);
        Point2D savePoint = (Point2D) saveHead.element;
        Point2D newPoint = new Point2D.Double(newX, savePoint.getY());
        if (intersectsIfNotEntry(saveHead, (Point2D) saveHead.previous.element, newPoint)
                || intersectsIfNotEntry(saveHead, newPoint, (Point2D) saveHead.next.element))
            throw new InvalidParamException("Wouldn't be a polyigon");
        saveHead.element = newPoint;
        hasArea = hasConvex = false;
        boundsModified = true;
    }

    public void setY(int index, double newY) {
        if (head == null) throw new NoSuchElementException("Empty polygon.");
        AbstractCDLList.Entry saveHead = head;
        saveHead = moveEntry(index, saveHead);
        Point2D savePoint = (Point2D) saveHead.element;
        Point2D newPoint = new Point2D.Double(savePoint.getX(), newY);
        if (intersectsIfNotEntry(saveHead, (Point2D) saveHead.previous.element, newPoint)
                || intersectsIfNotEntry(saveHead, newPoint, (Point2D) saveHead.next.element))
            throw new InvalidParamException("Wouldn't be a polyigon");
        saveHead.element = newPoint;
        hasArea = hasConvex = false;
        boundsModified = true;
    }

    public IPolygonIterator polygonIterator() {
          return new CDLLPolygonIterator();
    }

    public int getSubPolygons(final int fromIndex, final int toIndex,
                              final IPolygon onePolygon, final IPolygon otherPolygon) {
        int i;
        if (!isDiagonal(fromIndex, toIndex)) throw new InvalidParamException(
                "Wouldn't be polyigons");
        onePolygon.clear();
        otherPolygon.clear();

        // copia do fromIndex ao toIndex para onePolygon e o resto para otherPolygon
        ListIterator itList = listIterator();
        i = -1;
        while ( (++i) <= fromIndex) {
          otherPolygon.add(itList.next());
        }
        // Steps back one so the vertex at fromIndex is added again as the first vertex of
        // onePolygon; both sub-polygons share the diagonal endpoints.
        itList.previous();
        i -= 2;
        while ( (++i) <= toIndex) {
          onePolygon.add(itList.next());
        }
        // Same step back: the vertex at toIndex ends onePolygon and also starts the rest of
        // otherPolygon.
        itList.previous();
        i -= 2;
        while ( (++i) < size) {
          otherPolygon.add(itList.next());
        }
        return 1;
    }

    // split -> add complete poly on parameter
    public int split(final int fromIndex, int toIndex, final IPolygon otherPolygon) {
  	    int i, moveToFrom;
	    if (!isDiagonal(fromIndex, toIndex))
	        throw new InvalidParamException("Wouldn't be polyigons");
	    AbstractCDLList.Entry new1 = moveEntry(head, fromIndex);
	    toIndex = adjustToPositiveInBoundsValue(toIndex);
	    // Converts the target into a forward distance from new1 along next links; when the target
	    // lies before the start it wraps, e.g. size 6, from 4, to 1 gives 6 - 3 = 3.
	    toIndex = (toIndex < fromIndex) ? (size - (fromIndex - toIndex)) :
	    	      (toIndex - fromIndex);
        // Number of vertices from new2 around to new1, both included, e.g. size 6, from 1, to 4
        // gives a forward distance of 3 and copies 4 vertices: both polygons share the diagonal.
        moveToFrom = size - toIndex + 1;
	    AbstractCDLList.Entry new2 = moveEntry(new1, toIndex);
	    // adiciona a cadeia de toIndex ate fromIndex ao outro poligono
	    AbstractCDLList.Entry saveHead = head;
	    // The list iterator starts at head, so head is moved to new2 for the copy and restored
	    // right after; an exception in between would leave head pointing at new2.
	    head = new2;		// aponta para o primeiro ponto do outro poigonos
	    // copia do toIndex ao fromIndex para otherPolygon
	    ListIterator itList = listIterator();
	    i = -1;
	    while ( (++i) < moveToFrom ) {
    	  otherPolygon.add(itList.next());
	    }
	    head = saveHead;
		// elimina a cadeia de new2 ate new1 do polygono original
	    new2.next = new1;
	    new1.previous = new2;
	    head = new1;
	    size = toIndex + 1;
	    hasArea = hasConvex = false;
	    boundsModified = true;
	    return 1;
    }

    public int split(final int fromIndex, int toIndex) {
	    if (!isDiagonal(fromIndex, toIndex))
	        throw new InvalidParamException("Wouldn't be polyigons");
	    AbstractCDLList.Entry new1 = moveEntry(head, fromIndex);
	    toIndex = adjustToPositiveInBoundsValue(toIndex);
    /* Se menor -> indice negativo
     *    subtracao do tamanho -> indice positivo na forma ( size + index)
     */
	    toIndex = (toIndex < fromIndex) ? (size - (fromIndex - toIndex)) : (toIndex - fromIndex);
	    AbstractCDLList.Entry new2 = moveEntry(new1, toIndex);
	    // Relinking new2 straight to new1 drops every entry from new2 around to new1 from the ring.
	    new2.next = new1;
	    new1.previous = new2;
	    head = new1;
	    size = toIndex + 1;
	    hasArea = hasConvex = false;
	    boundsModified = true;
	    return 1;
    }

    public int split(int toIndex) {
	    if (!isDiagonal(0, toIndex))
	        throw new InvalidParamException("Wouldn't be polyigons");
	    AbstractCDLList.Entry new1 = head;
	    toIndex = adjustToPositiveInBoundsValue(toIndex);
	    if (toIndex < 0) toIndex = toIndex + size;
	    AbstractCDLList.Entry new2 = moveEntry(new1, toIndex);
	    new2.next = new1;
	    new1.previous = new2;
	    size = toIndex + 1;
	    hasArea = hasConvex = false;
	    boundsModified = true;
	    return 1;
    }

    public boolean isDiagonal(int index1, int index2) {
  	      if (!insideCone(index1, index2)) return false;
  	      index1 = adjustToPositiveInBoundsValue(index1);
  	      index2 = adjustToPositiveInBoundsValue(index2);
          AbstractCDLList.Entry pointer1 = moveEntry(index1, head);
          AbstractCDLList.Entry pointer2 = moveEntry(index2, head);
          Point2D d1 = (Point2D) pointer1.element;
          Point2D d2 = (Point2D) pointer2.element;
          AbstractCDLList.Entry saveHead = head;
          do {
              if ( (saveHead == pointer1) || (saveHead == pointer2) ||
                  (saveHead.next == pointer1) || (saveHead.next == pointer2)) {
              }
              else
              if (GeomOperations.intersect(d1, d2, (Point2D) saveHead.element,
                                 (Point2D) saveHead.next.element)) {
                  System.out.println("Cruza o lado! (" +
                                     ((Point2D) saveHead.element).getX() +
                                     ", " +
                                     ((Point2D) saveHead.element).getY() +
                                     ")");
                  // A crossing with any side not touching either endpoint rules out the diagonal;
                  // sides adjacent to the endpoints are skipped because they always meet the
                  // segment at a shared vertex.
                  return false;

              }
              saveHead = saveHead.next;
          }
          while
          (saveHead != head);
          return true;
    }

    public double getArea() {
        if (hasArea)
            return area;
    	// The result is cached; it is computed on first call, the Rectangle2D constructor presets it
    	// and vertex edits through setPoint, setX, setY and remove reset it.
    	hasArea = true;
	    area = 0;
          AbstractCDLList.Entry saveHead = head;
          do {
              // Shoelace term x_i*y_{i+1} - y_i*x_{i+1}; for the square (0,0),(0,1),(1,1),(1,0)
              // the sum is -2, giving area -1 before the sign is flipped.
              area += (((Point2D) saveHead.element).getX() *
                       ((Point2D) saveHead.next.element).getY() -
                       ((Point2D) saveHead.element).getY() *
                       ((Point2D) saveHead.next.element).getX());
              saveHead = saveHead.next;
          }
          while
          (saveHead != head);
	    area /= 2;
        // A negative signed area means clockwise order; the ring is reversed so the polygon is
        // kept counter-clockwise and the stored area is positive.
        if (area < 0){
        	area = -area;
        	reorientPolygon();
        }
        return area;
    }

    public boolean isConvex() {
	    if (hasConvex)
	        return isConvex;
	    hasConvex = true;
	    Point2D p1 = null;
	    Point2D p2 = null;
	    Point2D p3 = null;
	    // sai antes se encontrar alguma ponta na direita
          AbstractCDLList.Entry saveHead = head;
	    // necessario: size > 2
	    p2 = (Point2D) saveHead.previous.previous.element;
	    p3 = (Point2D) saveHead.previous.element;
          do {
              p1 = p2;
              p2 = p3;
              p3 = (Point2D) saveHead.element;
              // A right turn at any vertex means the polygon is not convex; collinear vertices
              // still count as convex. The result is cached until a vertex edit resets it.
              if (!GeomOperations.isLeftOrOn(p1, p2, p3)) {
                  isConvex = false;
                  return false;
              }
              saveHead = saveHead.next;
          }
          while
          (saveHead != head);
	    isConvex = true;
	    return true;
    }

    public boolean isConvex(final int index){
          AbstractCDLList.Entry tmpHead =
            moveEntry(head, index);
            return GeomOperations.isLeftOrOn(
	                 (Point2D) tmpHead.previous.element,
	                 (Point2D) tmpHead.element,
	                 (Point2D) tmpHead.next.element);
    }

    // Verifica se cruza alguma ponta do mesmo polígono
    public boolean isPolygon() {
          if (new SegmentsCrossings(this).hasCrossings()) return false;
          // getArea already reverses the ring and returns a non-negative value, so this test is
          // never true.
          if (getArea() < 0 ) reorientPolygon();
        return true;
    }

    public boolean intersects(final Point2D p1, final Point2D p2) {
          AbstractCDLList.Entry tmp = head;
          do {
              if ( (GeomOperations.intersect(p1, p2, (Point2D) tmp.element,
                                  (Point2D) tmp.next.element))) {
                  return true;
              }
              tmp = tmp.next;
          } while
          (tmp != head);
	    return false;
    }

    public boolean isNegative() { return isNegative;}

    public class CDLLPolygonIterator extends AbstractCDLList.CDLListIterator implements IPolygonIterator {

        public CDLLPolygonIterator() {
            super();
        }

        @Override
		public Object next(){
          if (wasModified()) throw new ConcurrentModificationException();
          // Returns null instead of throwing when there is no next element.
          if (!hasNext()) return null;
            head2 = head2.next;
            itIndex++;
            lastReturned = head2;
            return lastReturned.element;
        }
        @Override
		public Object previous(){
          if (wasModified()) throw new ConcurrentModificationException();
          if (!hasPrevious()) return null;
            itIndex--;
            lastReturned = head2;
            head2 = head2.previous;
            return lastReturned.element;
        }
        // Allow fail-fast remove, add in different switch the modificationCounter update
		public int addAfter(final Point2D newPoint){
          if (wasModified()) throw new ConcurrentModificationException();
            CDLLPolygon.this.addAfter(lastReturned, newPoint);
            localModificationCounter++;
          return itIndex;
        }
		public int addBefore(final Point2D newPoint){
          if (wasModified()) throw new ConcurrentModificationException();
            CDLLPolygon.this.addBefore(lastReturned, newPoint);
            localModificationCounter++;
          // Inserting before the current entry shifts it one position forward, so the index is
          // increased.
          return ++itIndex;
        }
        @Override
		public int removeNext(){
          if (wasModified()) throw new ConcurrentModificationException();
          CDLLPolygon.this.remove(lastReturned.next);
          localModificationCounter++;
          return itIndex;
        }
        public int removePrevious(){
          if (wasModified()) throw new ConcurrentModificationException();
          CDLLPolygon.this.remove(lastReturned.previous);
          localModificationCounter++;
          // Removing an entry before the current one shifts it one position back, so the index is
          // decreased.
          return --itIndex;
        }

		public Point2D getPoint(){
          return (Point2D)lastReturned.element;
        }
		public double getX() {
          return ((Point2D)lastReturned.element).getX();
        }
		public double getY() {
          return ((Point2D)lastReturned.element).getY();
        }

		public void setPoint(final Point2D newPoint) {
          // Changes through the iterator skip the crossing test and do not mark bounds, area or
          // convexity as stale.
          lastReturned.element = newPoint;
        }
		public void setX(final double newX) {
          ((Point2D)lastReturned.element).setLocation(newX,
          ((Point2D)lastReturned.element).getY());
        }
		public void setY(final double newY) {
          ((Point2D)lastReturned.element).setLocation(((Point2D)lastReturned.element).getX(), newY);
        }

    }
    // Modos calculos----------------------------------------------------------

	public boolean equals(Object o){
		if (!(o instanceof IPolygon)) return false;
		IPolygon	polyEq = (IPolygon)o;
		if (polyEq.size() != size()) return false;
        int i = -1;
        final int size = size();
        while ( (++i) < size) {
        	// Vertices are compared by position from each polygon's first vertex, so the same ring
        	// started at a different vertex is not equal.
        	if (polyEq.getX(i) != getX(i) || polyEq.getY(i) != getY(i))
        		return false;
        }
		return true;
	}

	protected void calculateBounds() {
        ListIterator polygonIterator = listIterator();
        Point2D pTmp = null;
        if ( polygonIterator.hasNext() ) {
        	pTmp = (Point2D) polygonIterator.next();
    	    xMin = pTmp.getX();
    	    xMax = xMin;
    	    yMin = pTmp.getY();
    	    yMax = yMin;
        }
        while ( polygonIterator.hasNext() ) {
      	    pTmp = (Point2D) polygonIterator.next();
      	    // The else skips the max test when a new minimum is found; this is safe because the
      	    // first point initialises both bounds.
      	    if (pTmp.getX() < xMin)
      	        xMin = pTmp.getX();
      	    else
      	    if (pTmp.getX() > xMax)
      	        xMax = pTmp.getX();
      	    if (pTmp.getY() < yMin)
      	        yMin = pTmp.getY();
      	    else
      	    if (pTmp.getY() > yMax)
      	        yMax = pTmp.getY();
      }
      boundsModified = false;
    }

    protected double area2(final int indexFirst, final Point2D pTest) {
	    AbstractCDLList.Entry tmpHead = moveEntry(head, indexFirst);
        Point2D p1 = (Point2D) tmpHead.element;
        Point2D p2 = (Point2D) tmpHead.next.element;
        return GeomOperations.area2(p1, p2, pTest);
    }

    // Internal use, no test for params
    protected boolean isLeft(final int indexFirst, final Point2D pTest) {
        AbstractCDLList.Entry tmpHead = moveEntry(head, indexFirst);
        Point2D p1 = (Point2D) tmpHead.element;
        Point2D p2 = (Point2D) tmpHead.next.element;
        return GeomOperations.isLeft(p1, p2, pTest);
    }

    protected boolean insideCone(int i, int j) {
          i = adjustToPositiveInBoundsValue(i);
          j = adjustToPositiveInBoundsValue(j);
          // Previous and next indices wrap around, e.g. size 5, i 0 gives iAnt 4 and iProx 1.
          int iAnt = (i - 1 + size) % size;
          int iProx = (i + 1) % size;
          AbstractCDLList.Entry saveHead = moveEntry(iAnt, head);
          AbstractCDLList.Entry loadHead = moveEntry(j, head);
        // When the vertex at i is convex, j must lie strictly left of both adjacent edges; at a
        // reflex vertex, j only needs to avoid the closed exterior wedge.
        if (GeomOperations.isLeftOrOn( (Point2D) saveHead.element,
                               (Point2D) saveHead.next.element,
                               (Point2D) saveHead.next.next.element)) {
            return  GeomOperations.isLeft( (Point2D) saveHead.next.element,
                           (Point2D) loadHead.element,
                           (Point2D) saveHead.element) &&
                  GeomOperations.isLeft( (Point2D) loadHead.element,
                           (Point2D) saveHead.next.element,
                           (Point2D) saveHead.next.next.element);
        }
        else
        {
            return ! (GeomOperations.isLeftOrOn( (Point2D) saveHead.next.element,
                                     (Point2D) loadHead.element,
                                     (Point2D) saveHead.next.next.element)) ||
            ! (GeomOperations.isLeftOrOn( (Point2D) loadHead.element,
                                  (Point2D) saveHead.next.element,
                                  (Point2D) saveHead.element));
        }
    }

	protected int reorientPolygon() {
	  AbstractCDLList.Entry tmpEntry = null;
      AbstractCDLList.Entry saveHead = head;
      do {
    	tmpEntry   = saveHead.next;
    	// Swapping next and previous on every entry reverses the traversal direction; the step
    	// then follows the old next via the new previous, and head stays on the same vertex.
    	saveHead.next     = saveHead.previous;
    	saveHead.previous = tmpEntry;
    	saveHead = saveHead.previous;
      } while (saveHead != head);
      return 1;
    }

    protected boolean intersectsIfNotEntry(AbstractCDLList.Entry entry, Point2D p1,
                                        Point2D p2) {
          AbstractCDLList.Entry saveHead = head;
          do {
              if ( (saveHead != entry) && (saveHead.next != entry)) {
                  if (GeomOperations.intersect(p1, p2, (Point2D) saveHead.element,
                                     (Point2D) saveHead.next.element)) {
                      return true;
                  }
              }
              saveHead = saveHead.next;
          } while
          (saveHead != head);
        return false;
    }

        public String toString() {
          String strRetVal = "";
          Point2D p;
          AbstractCDLList.Entry saveHead = head;
          if (head == null) return "[]";
          do {
            p = (Point2D) saveHead.element;
            strRetVal += ("(" + p.getX() + "," + p.getY() + ")" );
            saveHead = saveHead.next;
          } while (saveHead != head);
          return ("[" + strRetVal + "]");
        }
}
