/*
 * Builds SQL fragments with the same offset-and-count limit text, descending-order splice and
 * concat call as the sibling managers, but returns current_date as the date expression. The
 * methods keep no state, and each capability flag is true.
 */
package br.com.r4j.commons.sql.oracle;

import br.com.r4j.commons.exception.KeyBasedException;
import br.com.r4j.commons.sql.SQLManager;

public class OracleSQLManager implements SQLManager {

	/**
	 * @see br.com.r4j.commons.sql.SQLManager#limitQuery(java.lang.String, int, int)
	 */
	public String limitQuery(String strQuery, int from, int to)
		throws KeyBasedException {
		// The count comes from inclusive bounds; for example, from=0 and to=9 yield " limit 0,
		// 10".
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
		// A query without a lowercase "order by" passes through untouched. Otherwise " desc " goes
		// either at the end or right before the last "limit", so "... order by id limit 5, 10"
		// becomes "... order by id  desc limit 5, 10".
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
		return "current_date";
	}

	public String concat(String s1, String s2) {
		return new StringBuffer().append("concat(").append(s1).append(", ")
			.append(s2).append(")").toString();
	}

	public String cast(String s1, String s2) {
		// Returns s1 as it is; s2 plays no part.
		return s1;
	}
}
