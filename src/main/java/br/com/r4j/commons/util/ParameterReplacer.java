/*
 * Expands "${...}" placeholders in a string, either by looking the name up in a map with an
 * optional fallback map or by reading it as a number that indexes an array of strings. Both
 * methods scan left to right, copy the text before each placeholder, append the replacement and
 * continue on the rest of the input, so replacement text is never scanned again.
 */
package br.com.r4j.commons.util;

import java.util.Map;

public class ParameterReplacer {


  public static String replaceParameters( String in, Map mapParamValues, Map mapParamValuesDefault ){
    StringBuffer out = new StringBuffer();

    int indexBegin = in.indexOf("${");
    int indexEnd = in.indexOf("}",indexBegin+2);

    // The loop stops when no "${" remains or it has no closing "}"; an unclosed "${" and
    // everything after it are copied unchanged by the final append.
    while( indexBegin != -1 && indexEnd != -1 ){

    	
    	String begin = in.substring(0,indexBegin);
    	String mid   = in.substring(indexBegin+2,indexEnd);
    	String end   = in.substring(indexEnd+1);
    	
    	in = end;
    	
    	Object replace = mapParamValues.get(mid);
    	
    	// Lookup goes to the primary map, then the default map if one is given, then the empty
    	// string; with "Hi ${n}!" and n mapped to "Bob" the result is "Hi Bob!". mapParamValues
    	// must not be null.
    	if( replace == null && mapParamValuesDefault != null )
  		 replace = mapParamValuesDefault.get(mid);
    	
    	if( replace == null )
    		 replace = "";
    	
    	out.append(begin);
        out.append(replace.toString());
        
        indexBegin = in.indexOf("${");
        indexEnd   = in.indexOf("}",indexBegin+2);
    }

    out.append(in);

    return out.toString();

  }    
  
  /**
   * replace
   *
   * @param in String
   * @param args String[]
   * @param offsetCount bias of index effect
   * @param offsetArgs bias of args effect
   * @return String
   */
  public static String replaceParametersOrdinal(String in, String[] args,int offsetCount, int offsetArgs){
	    StringBuffer out = new StringBuffer();

	    int indexBegin = in.indexOf("${");
	    int indexEnd = in.indexOf("}",indexBegin+2);

	    while(indexBegin!=-1&&indexEnd!=-1){
	      String begin = in.substring(0,indexBegin);
	      String mid = in.substring(indexBegin+2,indexEnd);
	      String end = in.substring(indexEnd+1);
	      in = end;
	      out.append(begin);
	      try{
	    	// The number is shifted by offsetArgs minus offsetCount before indexing args; with
	    	// offsetCount 1 and offsetArgs 0, "${1}" takes args[0]. A non-numeric name or an index
	    	// outside args writes the placeholder back unchanged.
	    	int idx = Integer.parseInt(mid);
	        String replace = args[idx-offsetCount+offsetArgs];
	      
	        out.append(replace);
	      }catch( Exception e ){
	    	  out.append("${"+mid+"}");
	      }
	      indexBegin = in.indexOf("${");
	      indexEnd = in.indexOf("}",indexBegin+2);
	    }

	    out.append(in);

	    return out.toString();

	  }
	  
}
