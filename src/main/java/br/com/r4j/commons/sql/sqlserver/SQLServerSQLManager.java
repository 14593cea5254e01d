/*
 * Generates SQL text for a dialect whose concatenation uses the + operator and whose casts go
 * through convert. It also provides the shared limit clause, the descending-order splice and a
 * getdate() date expression. All methods are stateless, and every capability flag answers true.
 */
package br.com.r4j.commons.sql.sqlserver;

import br.com.r4j.commons.exception.KeyBasedException;
import br.com.r4j.commons.sql.SQLManager;

public class SQLServerSQLManager implements SQLManager {

	/**
	 * @see br.com.r4j.commons.sql.SQLManager#limitQuery(java.lang.String, int, int)
	 */
	public String limitQuery(String strQuery, int from, int to)
		throws KeyBasedException {
		// to is inclusive, so from=20 and to=29 give a count of 10.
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
		// Only the final lowercase "limit" is used as the split point. The text before it gets "
		// desc " appended, and the limit part is reattached unchanged.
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
		return "getdate()";
	}

	public String concat(String s1, String s2) {
		// Joins the two expressions with the + operator instead of a function call, so "a" and "b"
		// give "a + b".
		return new StringBuffer().append(s1).append(" + ").append(s2)
			.toString();
	}

	public String cast(
		String s1,
		String s2) {
		// s2 is written first because convert takes the target type before the expression;
		// cast("col", "varchar(10)") produces "convert(varchar(10), col)".
		return new StringBuffer().append("convert(").append(s2).append(", ")
			.append(s1).append(")").toString();
	}
}
