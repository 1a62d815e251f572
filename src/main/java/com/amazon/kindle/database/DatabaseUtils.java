/*
 * Converts Java values into strings for building SQL literals and splits stored comma-delimited
 * strings back into arrays. Null and empty input becomes an empty string or empty array, booleans
 * become 0 or 1, dates become epoch milliseconds, and string arrays are escaped element by element
 * and then joined with commas.
 */
package com.amazon.kindle.database;

import com.amazon.ebook.util.text.StringUtil;

import java.util.Date;

public class DatabaseUtils {

    /**
     * Character used as the delimeter in delimited String to store arrays of meaningful data.
     */
    public static final char STRING_ARRAY_DELIMITER = ',';

    private static final String SQL_BOOL_FALSE = "0";
    private static final String SQL_BOOL_TRUE = "1";
    private static final String[] EMPTY_STRING_ARRAY = new String[] {};
    private static final String EMPTY_STRING = "";

    public static String[] stringToArray(String dbStr) {
        if (StringUtil.isEmpty(dbStr))
            return EMPTY_STRING_ARRAY;
        // Elements are not unescaped; for example "a,b" gives {"a", "b"}.
        return StringUtil.split(dbStr, STRING_ARRAY_DELIMITER);
    }

    /**
     * Convert any string to String to be used in SQL values i.e escape '
     *
     * @param value
     * @return the escaped value, or an empty string for a null or empty value
     */
    public static String toSqlValue(final String value) {

        if (StringUtil.isEmpty(value))
            return EMPTY_STRING;
        // Doubles each single quote, so O'Neil becomes O''Neil; no surrounding quotes are added.
        return StringUtil.replace(value, "'", "''");
    }

    /**
     * Convert a Date to a value to be used in SQL values; a null date means now
     */
    public static String toSqlValue(Date value) {
        if (value == null) {
            value = new Date();
        }
        // Milliseconds since the epoch, written in decimal.
        return Long.toString(value.getTime());
    }

    public static String toSqlValue(final boolean booleanVal) {
        return booleanVal ? SQL_BOOL_TRUE : SQL_BOOL_FALSE;
    }

    /**
     * Create a Delimited string containing meaningul data of other type the given values. Doing
     * this until there is data type support
     *
     * @param array
     * @return
     */
    public static String toSqlValue(final String[] array) {
        if (array == null || array.length == 0)
            return EMPTY_STRING;

        // Each element is escaped on its own and null elements become empty: {"a", null, "it's"}
        // gives "a,,it''s".
        StringBuffer buf = new StringBuffer(DatabaseUtils.toSqlValue(array[0]));
        for (int i = 1; i < array.length; i++) {
            buf.append(STRING_ARRAY_DELIMITER).append(DatabaseUtils.toSqlValue(array[i]));
        }
        return buf.toString();
    }

    public static String toSqlValue(final int value) {
        return Integer.toString(value);
    }

    public static String toSqlValue(final float value) {
        return Float.toString(value);
    }
}
