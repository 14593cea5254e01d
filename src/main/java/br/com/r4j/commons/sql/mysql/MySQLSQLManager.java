/*
 * Turns query strings into one dialect's variants: a trailing limit clause with an offset and a
 * row count, a descending sort inserted ahead of any limit, and fixed expressions for the current
 * date and for concatenation. The methods are stateless string builders, and all three capability
 * checks return true.
 */
package br.com.r4j.commons.sql.mysql;

import br.com.r4j.commons.exception.KeyBasedException;
import br.com.r4j.commons.sql.SQLManager;

public class MySQLSQLManager implements SQLManager {

	/**
	 * @see br.com.r4j.commons.sql.SQLManager#limitQuery(java.lang.String, int, int)
	 */
	public String limitQuery(String strQuery, int from, int to)
		throws KeyBasedException {
		// Both bounds are inclusive, so the row count is to - from + 1; for example, from=10 and
		// to=19 append " limit 10, 10".
		return new StringBuffer().append(strQuery).append(" limit ").append(
			from).append(", ").append((to - from) + 1).toString();
	}

	/**
	 * @see br.com.r4j.commons.sql.SQLManager#canLimitResultLength()
	 */
	public boolean canLimitResultLength() {
		return true;
	}

	/**
	 * @see br.com.r4j.commons.sql.SQLManager#canExcludeFirstResults()
	 */
	public boolean canExcludeFirstResults() {
		return true;
	}

	/**
	 * @see br.com.r4j.commons.sql.SQLManager#canOrderDescent()
	 */
	public boolean canOrderDescent() {
		return true;
	}

	/**
	 * @see br.com.r4j.commons.sql.SQLManager#orderDescent(java.lang.String)
	 */
	public String orderDescent(String strOrderQuery) {
		// Matching is case-sensitive and uses the last occurrence. When a limit is present, " desc
		// " is spliced in just before it so that the sort direction stays with the order by.
		if (strOrderQuery.lastIndexOf("order by") != -1) {
			if (strOrderQuery.lastIndexOf("limit") != -1) {
				return new StringBuffer().append(
					strOrderQuery.substring(
						0,
						strOrderQuery.lastIndexOf("limit")))
					.append(" desc ")
					.append(
					strOrderQuery.substring(strOrderQuery.lastIndexOf("limit")))
					.toString();
			}
			return new StringBuffer().append(strOrderQuery).append(" desc ")
				.toString();
		}
		return strOrderQuery;
	}

	/**
	 * @see br.com.r4j.commons.sql.SQLManager#getCurrentDateExpression()
	 */
	public String getCurrentDateExpression() {
		return "curdate()";
	}

	public String concat(String s1, String s2) {
		return new StringBuffer().append("concat(").append(s1).append(", ")
			.append(s2).append(")").toString();
	}

	public String cast(String s1, String s2) {
		// The target s2 is ignored, and the expression s1 is returned unchanged.
		return s1;
	}
}
