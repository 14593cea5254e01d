package br.com.r4j.commons.sql;

import br.com.r4j.commons.exception.KeyBasedException;

/**
 * Abstracts the management of sql specific differences
 */
public interface SQLManager {

    /**
     * Limits the results of a query.
     * @param _strQry query to limit
     * @param _intFrst first object to be fetched from the result set
     * @param _intQntyFrst max number of objects to be returned
     * @return the query, now with the limiting instruction
     */
    public String limitQuery(String _strQry, int _intFrst, int _intQntyFrst) throws KeyBasedException;

    /**
     * Tells if maximum number of return rows can be limited by the parameter
     * of <code>limitQuery</code> method
     * @return flag indicating if this manager can limit max number of rows
     */
    public boolean canLimitResultLength();

    /**
     * Tells if first row of rows returned can pass to be defined
     * @return flag indicating if this manager can skip the first rows
     */
    public boolean canExcludeFirstResults();

    /**
     * Tells if a descending order can happen
     * @return flag indicating if this manager can order descending
     */
    public boolean canOrderDescent();

    /**
     * Orders a given column descently
     * @param col column to order
     * @return order portion query
     */
    public String orderDescent(String col);

    /**
     * Returns a string representing the current date
     * @return current date in a given sql flavor
     */
    public String getCurrentDateExpression();

    /**
     * Concatenates 2 strings
     * @param str1 1st part of concatenation
     * @param str2 2nd part of concatenation
     * @return concatenation portion query
     */
    public String concat(String str1, String str2);

    /**
     * Casts a column
     * @param col1 column to be casted
     * @param col2 what to cast to
     * @return cast portion query
     */
    public String cast(String col1, String col2);

}
