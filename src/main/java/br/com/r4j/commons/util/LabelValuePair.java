/*
 * Pairs a display label with any value object. toString returns only the label, so anything that
 * shows items through toString displays the label, while getValue returns the stored object.
 */
package br.com.r4j.commons.util;

public class LabelValuePair {

	private String strLabel = null;
	private Object oVal = null;

	public LabelValuePair(String strLabel, Object oVal) {
		this.strLabel = strLabel;
		this.oVal = oVal;
	}

	public Object getValue() {
		return oVal;
	}

	public String toString() {
		return strLabel;
	}
}
