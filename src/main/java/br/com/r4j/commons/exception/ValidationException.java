/*
 * Checked exception that holds a map of validation errors and renders it as one result string in
 * single-quoted, JSON-like form.
 */
package br.com.r4j.commons.exception;

import java.util.HashMap;
import java.util.Iterator;

public class ValidationException extends Exception {
  private HashMap mapErrors = null;

  public ValidationException(HashMap mapErrors) {
    this.mapErrors = mapErrors;
  }

  public HashMap getErrors() {
    return mapErrors;
  }

  /**
   * Keys are quoted without escaping, so a quote inside them breaks the output; an
   * empty map gives "errors': {}".
   */
  public String getJSONErrors() {
    StringBuffer strBuff = new StringBuffer();
    strBuff.append("'result' : 'NOK', 'message': 'VALIDATION', 'errors': {");
		for (Iterator it = mapErrors.keySet().iterator(); it.hasNext();) {
			// Keys and values are cast to String, so any other type in the map throws
			// ClassCastException here.
			String strKey = (String)it.next();
			String strValue = (String)mapErrors.get(strKey);
			// Backslashes are doubled before quotes are escaped, so the backslash added for a
			// quote is not doubled again; a null value is written as the text null.
			if (strValue != null) strValue = strValue.replace("\\", "\\\\").replace("'", "\\'");
			strBuff.append('\'').append(strKey).append("': '").append(strValue).append('\'');
			if (it.hasNext()) strBuff.append(',');
		}
    strBuff.append("};");
    return strBuff.toString();
  }
}
