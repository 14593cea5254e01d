package br.com.r4j.commons.util;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A Generic container to a simple object 
 * 
 * 
 */
public class ObjectHolder {
   /**
	* The object i am holding.
	*/
 private Object oHeld = null;
 
 /**
  * One event object is shared by every notification; its source is this holder.
  */
 private ChangeEvent defaultEvt = null;

 /**
  * My listeners
  *  
  */
 protected EventListenerList listenerList = new EventListenerList();
 
 /**
  * If true, then fires change events even when the object is 
  * equal to the object set, otherwise no.
  */
 private boolean  bFireAwaysOnSet = false;

 /**
  * Creates an empty holder.
  */
 public ObjectHolder(){
 	oHeld  = null;
 	defaultEvt = new ChangeEvent(this);
 }

 /**
  * Creates an holder for an existing object.
  * 
  * @param anObjectToHold
  */
 public ObjectHolder( Object anObjectToHold ){
 	oHeld = anObjectToHold;
 	defaultEvt = new ChangeEvent(this);
 }
 
 
 /**
  * Creates a holder for an existing object and returns.
  * Usefull when there is the need of tracking any change on the property, changes occouring 
  * even when the propoerty gets set to the same value as before.
  *
  * @param anObjectToHold
  * @param bFireAwaysOnSet
  */
 public ObjectHolder( Object anObjectToHold, boolean bFireAwaysOnSet ){
 	oHeld = anObjectToHold;
 	defaultEvt = new ChangeEvent(this);
    this.bFireAwaysOnSet = bFireAwaysOnSet;
 }


 /**
  * Sets the object to held, overwriting.
  * 
  * @param anObjectToHold
  */
 public void set( Object anObjectToHold ){

 	// A change event fires only when the new value differs by equals(), or when null replaces a
 	// non-null value, unless bFireAwaysOnSet is true. The value is stored in both branches.
 	if( bFireAwaysOnSet || ( ( anObjectToHold != null &&  !anObjectToHold.equals( oHeld ) ) || ( anObjectToHold == null && oHeld != null) ) ) {
	 	oHeld = anObjectToHold;
	 	fireChangePerformed( defaultEvt );
 	}else{
 	  oHeld = anObjectToHold;
 	}
 }
 
 /**
  * Returns the held object.
  * 
  * @return the held object
  */
 public Object get( ){
 	return( oHeld );
 }
 

 /**
  * Add a ChangeListener to this object.
  * 
  * @param aList
  */
 public void addChangeListener( ChangeListener aList ){ 
	 // Listeners are registered under the ChangeListener class, which is looked up once and then
	 // cached in a static field.
	 listenerList.add( ( classChangeListener == null ? (classChangeListener = classForName("javax.swing.event.ChangeListener")) : classChangeListener ), aList);
 }

 
 /** 
  * Try not to change implementation of the <code>fireChangePerformed</code> method without
  * applying change to other derived objects...
  * 
  */
 protected void fireChangePerformed( ChangeEvent e ){
 
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length-2; i>=0; i-=2) {
        
    	// The listener list stores class and listener pairs, so i steps by 2 and listeners[i+1] is
    	// the listener.
    	if (listeners[i]==( classChangeListener == null ? ( classChangeListener = classForName("javax.swing.event.ChangeListener")) : classChangeListener )) {
            ((ChangeListener)listeners[i+1]).stateChanged( e );
        }
    }
 }
 static Class classChangeListener;
 /**
  * A missing class is rethrown as NoClassDefFoundError.
  */
 static Class classForName (String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException exception) {
      throw new NoClassDefFoundError(exception.getMessage());
    }
 }

}
