/*
 * Builds an object literal whose attributes live in a HashMap. Text values are quoted when stored,
 * and numbers and booleans are stored as their plain text. Nested JSONNode or JSONArray objects
 * are kept and rendered recursively into the same buffer. Because the map is a HashMap, attributes
 * come out in hash order rather than insertion order. Adding a key a second time replaces its
 * earlier value.
 */
package br.com.r4j.commons.util;

import java.util.HashMap;
import java.util.Iterator;

public class JSONNode {

	private HashMap mapAttrs = new HashMap();

	public void addAttribute(String key, String value) {
		mapAttrs.put(key, new StringBuffer().append("'").append(value).append("'").toString());
	}

	/**
	 * Stores the text without quotes, so the caller must pass text that reads as a number: "3.5"
	 * renders as 3.5 rather than '3.5'.
	 */
	public void addAttributeAsNumber(String key, String value) {
		mapAttrs.put(key, value);
	}

	public void addAttribute(String key, boolean value) {
		mapAttrs.put(key, new StringBuffer().append(value).append("").toString());
	}

	public void addAttribute(String key, int value) {
		mapAttrs.put(key, new StringBuffer().append(value).append("").toString());
	}

	public void addAttribute(String key, long value) {
		mapAttrs.put(key, new StringBuffer().append(value).append("").toString());
	}

	public void addAttribute(String key, double value) {
		mapAttrs.put(key, new StringBuffer().append(value).append("").toString());
	}

	/**
	 * The new array is registered under the key before it is returned, so values the caller adds
	 * to it later still appear in this node's output.
	 */
	public JSONArray appendArray(String key) {
		JSONArray node = new JSONArray();
		mapAttrs.put(key, node);
		return node;
	}

	public void addAttribute(String key, JSONArray array) {
		mapAttrs.put(key, array);
	}

	public JSONNode appendNode(String key) {
		JSONNode node = new JSONNode();
		mapAttrs.put(key, node);
		return node;
	}

	public void addAttribute(String key, JSONNode node) {
		mapAttrs.put(key, node);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		toString(sb);
		return sb.toString();
	}

	public void toString(StringBuffer sb) {
		sb.append("{");
		int i = 0;
		// i counts the entries already written, so the comma is skipped only before the first one:
		// {a: 1, b: 'x'}.
		for (Iterator iter = mapAttrs.keySet().iterator(); iter.hasNext(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			String key = (String) iter.next();
			// Keys are written bare, without quotes, e.g. name: 'x'.
			sb.append(key).append(": ");
			Object o = mapAttrs.get(key);
			if (o instanceof JSONNode) {
				((JSONNode) o).toString(sb);
			} else if (o instanceof JSONArray) {
				((JSONArray) o).toString(sb);
			} else {
				sb.append(o.toString());
			}

		}

		sb.append("}");
	}
}
