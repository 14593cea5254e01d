/*
 * Builds an array literal in memory for JavaScript-style output. Plain values are turned into
 * their final text as soon as they are added. Nested JSONNode and JSONArray objects are kept as
 * objects. toString(StringBuffer) renders them recursively into one shared buffer, so the whole
 * tree is written in a single pass.
 */
package br.com.r4j.commons.util;

import java.util.ArrayList;

public class JSONArray {

	private ArrayList listValues = new ArrayList();

	public void add(String value) {
		// Wraps the value in single quotes as given, so "abc" is stored as 'abc'. A null value
		// appends the text null between the quotes.
		listValues.add(new StringBuffer().append("'").append(value).append("'").toString());
	}

	public void add(int value) {
		// Appending the empty string only forces the number into text, so 42 is stored as 42 with
		// no quotes; the long and boolean forms work the same way.
		listValues.add(new StringBuffer().append(value).append("").toString());
	}

	public void add(long value) {
		listValues.add(new StringBuffer().append(value).append("").toString());
	}

	public void add(boolean value) {
		listValues.add(new StringBuffer().append(value).append("").toString());
	}

	public void add(JSONNode value) {
		listValues.add(value);
	}

	public JSONNode addNode() {
		JSONNode node = new JSONNode();
		listValues.add(node);
		return node;
	}

	public void add(JSONArray value) {
		listValues.add(value);
	}

	public JSONArray addArray() {
		JSONArray a = new JSONArray();
		listValues.add(a);
		return a;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		toString(sb);
		return sb.toString();
	}

	public void toString(StringBuffer sb) {
		sb.append("[");
		for (int i = 0; i < listValues.size(); i++) {
			// The separator goes before every element except the first, so three items render as
			// [a, b, c] and an empty list as [].
			if (i > 0) {
				sb.append(", ");
			}
			Object o = listValues.get(i);
			if (o instanceof JSONNode) {
				((JSONNode) o).toString(sb);
			} else if (o instanceof JSONArray) {
				((JSONArray) o).toString(sb);
			} else {
				sb.append(o.toString());
			}
		}
		sb.append("]");
	}
}
