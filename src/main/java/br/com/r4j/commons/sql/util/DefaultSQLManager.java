/*
 * Fallback SQL manager that rewrites nothing: limits and descending order are left out of the
 * query text. Every capability check returns false, so callers know those rewrites did not happen,
 * and only the date, concat and cast methods produce fixed forms.
 */
package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.SQLManager;

public class DefaultSQLManager implements SQLManager {

	/**
	 * @see br.com.r4j.commons.sql.SQLManager#limitQuery(java.lang.String, int, int)
	 */
	public String limitQuery(String strQuery, int from, int numResults) {
		// from and numResults are ignored, and the query is returned unchanged.
		return strQuery;
	}

	/**
	 * @see br.com.r4j.commons.sql.SQLManager#canLimitResultLength()
	 */
	public boolean canLimitResultLength() {
		return false;
	}

	/**
	 * @see br.com.r4j.commons.sql.SQLManager#canExcludeFirstResults()
	 */
	public boolean canExcludeFirstResults() {
		return false;
	}

	/**
	 * @see br.com.r4j.commons.sql.SQLManager#canOrderDescent()
	 */
	public boolean canOrderDescent() {
		return false;
	}

	/**
	 * @see br.com.r4j.commons.sql.SQLManager#orderDescent(java.lang.String)
	 */
	public String orderDescent(String strOrderQuery) {
		return strOrderQuery;
	}

	/**
	 * @see br.com.r4j.commons.sql.SQLManager#getCurrentDateExpression()
	 */
	public String getCurrentDateExpression() {
		return "getdate()";
	}

	public String concat(String s1, String s2) {
		return new StringBuffer().append("concat(").append(s1).append(", ")
			.append(s2).append(")").toString();
	}

	public String cast(String s1, String s2) {
		// s2 is ignored, and s1 is returned as it is.
		return s1;
	}
}
