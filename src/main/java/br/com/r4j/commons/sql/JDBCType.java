/*
 * Turns column type names into shared constants and numeric codes, and models one column type with
 * an optional parameter string and size. The static lookups compare a name against the lowercase
 * TYPE_ constants. getStirngId hands back the constant itself, so callers such as the Excel
 * converter can test the result with ==. Each instance caches a hash built from its name and
 * parameters, and equality uses the same two values, so size never affects either.
 */
package br.com.r4j.commons.sql;

public class JDBCType {

    public static String TYPE_BOOLEAN = "boolean";

    public static String TYPE_BLOB = "blob";

    public static String TYPE_BYTE = "byte";

    public static String TYPE_CHAR = "char";

    public static String TYPE_CLOB = "clob";

    public static String TYPE_DATE = "date";

    public static String TYPE_DECIMAL = "decimal";

    public static String TYPE_DOUBLE = "double";

    public static String TYPE_FLOAT = "float";

    public static String TYPE_INTEGER = "integer";

    public static String TYPE_LONG = "long";

    public static String TYPE_SMALLINT = "smallint";

    public static String TYPE_TIME = "time";

    public static String TYPE_TIMESTAMP = "timestamp";

    public static String TYPE_VARCHAR = "varchar";

    public static final int CUSTOM_TYPE_HASH_CODE_OFFSET = 16;

    public static final int PARAMETER_HASH_CODE_OFFSET = 30;

    /**
     * Returns the code of the matching constant, from 1 to 15. A null or unknown name matches
     * nothing and gives 0, because equals is called on the constant.
     */
    public static int getHashCode(String aStr) {
        //Vale se aStr way nula
        if (TYPE_BOOLEAN.equals(aStr))
            return 1;
        if (TYPE_BLOB.equals(aStr))
            return 2;
        if (TYPE_BYTE.equals(aStr))
            return 3;
        if (TYPE_CHAR.equals(aStr))
            return 4;
        if (TYPE_CLOB.equals(aStr))
            return 5;
        if (TYPE_DATE.equals(aStr))
            return 6;
        if (TYPE_DECIMAL.equals(aStr))
            return 7;
        if (TYPE_DOUBLE.equals(aStr))
            return 8;
        if (TYPE_FLOAT.equals(aStr))
            return 9;
        if (TYPE_INTEGER.equals(aStr))
            return 10;
        if (TYPE_LONG.equals(aStr))
            return 11;
        if (TYPE_SMALLINT.equals(aStr))
            return 12;
        if (TYPE_TIME.equals(aStr))
            return 13;
        if (TYPE_TIMESTAMP.equals(aStr))
            return 14;
        if (TYPE_VARCHAR.equals(aStr))
            return 15;

        //Se chegar aqui, devolve um erro
        return 0;
    }

    /**
     * Returns the constant object rather than its argument, so the result can be compared by
     * reference. An unmatched or null name gives "Unknown Type", which the converter writes as a
     * number.
     */
    public static String getStirngId(String aStr) {
        //Vale se aStr way nula
        if (TYPE_BOOLEAN.equals(aStr))
            return TYPE_BOOLEAN;
        if (TYPE_BLOB.equals(aStr))
            return TYPE_BLOB;
        if (TYPE_BYTE.equals(aStr))
            return TYPE_BYTE;
        if (TYPE_CHAR.equals(aStr))
            return TYPE_CHAR;
        if (TYPE_CLOB.equals(aStr))
            return TYPE_CLOB;
        if (TYPE_DATE.equals(aStr))
            return TYPE_DATE;
        if (TYPE_DECIMAL.equals(aStr))
            return TYPE_DECIMAL;
        if (TYPE_DOUBLE.equals(aStr))
            return TYPE_DOUBLE;
        if (TYPE_FLOAT.equals(aStr))
            return TYPE_FLOAT;
        if (TYPE_INTEGER.equals(aStr))
            return TYPE_INTEGER;
        if (TYPE_LONG.equals(aStr))
            return TYPE_LONG;
        if (TYPE_SMALLINT.equals(aStr))
            return TYPE_SMALLINT;
        if (TYPE_TIME.equals(aStr))
            return TYPE_TIME;
        if (TYPE_TIMESTAMP.equals(aStr))
            return TYPE_TIMESTAMP;
        if (TYPE_VARCHAR.equals(aStr))
            return TYPE_VARCHAR;

        //Se chegar aqui, devolve um erro
        return "Unknown Type";
    }

    /**
     * The parameter length moves the code away from the plain type. For example, "varchar" with
     * "(10)" gives 15 + 30 + 4 = 49, while null or "" gives just 15.
     */
    public static int getHashCode(String aStrType, String aStrParam) {
        if ((aStrParam != null) && (!aStrParam.equals("")))
            return getHashCode(aStrType) + PARAMETER_HASH_CODE_OFFSET + aStrParam.length();
        else
            return getHashCode(aStrType);
    }

    /**
     * Only lowercases the name, for example "VARCHAR" becomes "varchar", so it then matches the
     * constants above.
     */
    public static String getType(String aStr) {
        return aStr.toLowerCase();
    }

    private String strTypeName = null;

    private String strParameters = null;

    private int size = -1;

    private int hashCode = -1;

    public JDBCType(String strType) {
        this(strType, "");
    }

    public JDBCType(String strType, String strParamaters) {
        this(strType, -1, strParamaters);
    }

    public JDBCType(String _strType, int _size, String _strParameters) {
        strTypeName = _strType;
        size = _size;
        // Null parameters are stored as "", so equals and the hash never see null from this
        // constructor.
        strParameters = _strParameters != null ? _strParameters : "";
        // The hash is computed once here and returned unchanged by hashCode.
        hashCode = getHashCode(strTypeName, strParameters);
    }

    public String getType() {
        return strTypeName;
    }

    public String getParameters() {
        return strParameters;
    }

    public int getSize() {
        return size;
    }

    public void setParameters(String strParameters) {
        this.strParameters = strParameters;
        // The cached hash is recomputed here, so it stays in step with the parameters that equals
        // compares.
        hashCode = getHashCode(strTypeName, strParameters);
    }

    public void setSize(int _size) {
        size = _size;
    }

    public String toString() {
        return strTypeName + ":" + strParameters;
    }

    public boolean equals(Object o) {
        // A null or foreign object fails in the cast or the call and ends in the catch, so the
        // result is false.
        try {
            JDBCType typeO = ((JDBCType) o);
            return (typeO.getType().equals(strTypeName) && typeO.getParameters().equals(strParameters));
        } catch (Exception e) {
            return false;
        }
    }

    public int hashCode() {
        return hashCode;
    }

}
