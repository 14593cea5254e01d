package br.com.r4j.commons.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * An object invoker class, based on Reflectivity on JAVA Beans, Method(s)
 * and Class(es). 
 * 
 * This Object is NOT thread Safe.
 * 
 *
 */
public class ObjectInvoker {
	
	/** The Class to Handle. */
  private Class   clsToHandle = null;
	
	/** The Array of Classes that reference the Params on the Array object 
	 *  for each one of the methods on the Interface. 
	 **/
  private Class[] arrayClassParams = null;
  
  /** The Array of Objects that hold Parameters Values for each
   *  method to invoke. */
  private 	Object[] arrayObjectParams = null;

  /** An Map to support access to each method to invoke, name case sensitive*/
  private HashMap mapMethodName2MethodImpl = null;
  
  /** The object whose methods are invoked. */
  private Object objInstance = null;

  /** The return value of method invokation. */
  private Object objReturnValue = null;

  /** Set when any public method of the handled class returns void. */
  private boolean isReturnValueVoid = false;
  
  /**
   * Returns a <code>ObjectInvoker</code>. that will handle all the public methods
   * whose parameter types are the same as the given array of classes. 
   * The size of the arrays of classes will mark the number of parameters to object
   * holds its values to. 
   * 
   * Each method has its own set of arguments.
   * 
   * @param objToHandle
   * @param arrayClassParams
   */
  public ObjectInvoker( Object objToHandle,
                        Class[] arrayClassParams ){
  	
  	// A null objToHandle or arrayClassParams throws a NullPointerException here.
  	this.objInstance = objToHandle;
  	this.clsToHandle = objToHandle.getClass();
  	this.arrayClassParams = arrayClassParams;
  	this.arrayObjectParams = new Object[ arrayClassParams.length ];
  	
  	/* creates the map */
  	mapMethodName2MethodImpl = new HashMap();
  	try{
  	  Method[] arrayAllMethods = clsToHandle.getMethods();
  	
  	  for( int itMethods = 0; itMethods < arrayAllMethods.length; itMethods++ ){
  		Method methodTmp = arrayAllMethods[ itMethods ];
  		// This is set if any public method returns void, including methods inherited from Object,
  		// whether or not that method is mapped.
  		if( methodTmp.getReturnType().equals( Void.TYPE ) ) isReturnValueVoid = true;
  		
  		Class[] arrayParamClassesTmp = methodTmp.getParameterTypes();
  		
  		int modifier = methodTmp.getModifiers();
  		
  		if( Modifier.isPublic( modifier ) ){
  
  		  // Only methods whose parameter types exactly match arrayClassParams are kept. Overloads
  		  // with the same name and signature overwrite each other by name, so the last one found
  		  // wins.
  		  if( this.equals( arrayParamClassesTmp, arrayClassParams ) )
  			mapMethodName2MethodImpl.put( methodTmp.getName(), methodTmp );
 	
  		}
  	  }
  	}catch(Exception e){
  		e.printStackTrace();
  	}
  }
  
  
  /**
   * Processes all results:
   * 	if method exists and does not returns void , will have an value 
   *    if method does not exist, will have the value set to null
   * 
   * @param strMethodName
   * @param arrayParams
   * @return method invokation status
   */
  public boolean invoke( String strMethodName, Object[] arrayParams ){
  	  
  	try{
	  	// Reflection failures are printed and make the call return false; objReturnValue then
	  	// keeps its previous value.
	  	if( mapMethodName2MethodImpl.containsKey( strMethodName ) ){
	  		Method method = (Method)(mapMethodName2MethodImpl.get( strMethodName ));
	  		// A void method stores null here and still returns true.
	  		objReturnValue = method.invoke( objInstance, arrayParams);
	  		return true;
	  	}else{
	  		objReturnValue = null;
	  		return false;
	  	}
  	}catch(Exception e){
  		e.printStackTrace();
  	}
  	        
  	return false;
  }

  /**
   * Returns the last return value.
   * 
   * @return return value of last method invokation.
   */
  public Object getReturnValue(){ 
  	return this.objReturnValue;
  }
  
  
  /**
   * Compares if both arrays are equal.
   * 
   * @param anArrays1
   * @param anArrays2
   * @return true if both arrays have same length and elements
   */
  private boolean equals(Object anArrays1[], Object anArrays2[]) {
    if (anArrays1.length != anArrays2.length) {
      return false;
    }
    // Elements are compared with equals(); a null element in anArrays1 throws a
    // NullPointerException.
    for (int i = -1; ++i < anArrays1.length;) {
      if(!anArrays1[i].equals(anArrays2[i])){
        return false;
      }
    }
    return true;
  }

}
