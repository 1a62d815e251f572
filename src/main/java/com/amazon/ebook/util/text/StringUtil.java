/*
 * Provides string helpers for pattern replacement and delimiter splitting that tolerate a null
 * source. replace and replaceOnce copy the source into a StringBuffer and share the private
 * replaceOnce. That method edits the buffer in place and returns where the next search may start.
 * split only converts the List built by split2, which keeps empty fields.
 */
package com.amazon.ebook.util.text;

import java.util.ArrayList;
import java.util.List;

public class StringUtil
{
    /**
     * Return a string with the instances of pattern replaced with the replace
     * string.  
     *
     * @param source the source string; null yields an empty string
     * @param pattern String to replace - must not be null
     * @param replace Replacement string - must not be null
     *
     * @return the resulting string
     */
    public static String replace(String source, String pattern, String replace) {
        String result = "";
        if (source == null) {
            return result;
        }
        
        int startOffset = 0;

        StringBuffer resultBuffer = new StringBuffer(source);
        do {
            // Each search resumes after the inserted text, so replacements are never rescanned.
            // Replacing "a" with "aa" in "aa" finds offsets 0 and then 2, and stops at 4 with
            // "aaaa" instead of looping.
            startOffset = replaceOnce(resultBuffer, pattern, replace, startOffset);
        } while (startOffset != -1);
        result = resultBuffer.toString();
        return result;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Replaces the first occurrence of a pattern in a given string
     * 
     * @param source the source string
     * @param pattern the occurrence pattern
     * @param replace the replacement string
     * @return the resulting string, or an empty string if source is null
     */
    public static String replaceOnce(String source, String pattern, String replace) {
        String result = "";
        if (source == null) {
            return result;
        }
        StringBuffer resultBuffer = new StringBuffer(source);
        // The returned position is ignored; only the first occurrence from index 0 is replaced.
        replaceOnce(resultBuffer, pattern, replace, 0);
        result = resultBuffer.toString();
        return result;

    }

    private static int replaceOnce(StringBuffer source, String pattern, String replace, int start) {
        int position = -1;
        int currentOffset = source.indexOf(pattern, start);
        if (currentOffset != -1) {
            // The search starts at start, so text before it, including earlier replacements, is
            // left untouched.
            source.replace(currentOffset, currentOffset + pattern.length(), replace);
            // Points just past the inserted replacement. The -1 kept when pattern no longer occurs
            // is what ends replace's loop.
            position = currentOffset + replace.length();
        }
        return position;
    }

    /**
     * Split the string str at the delim character and return an array of 
     * string fields.
     *
     * Splits a String into fields using the character specified as the 
     * delimiter.  This operates like StringTokenizer except that fields 
     * can be empty; contiguous delimiters are not collapsed.
     *
     * @param str string to split, or null
     * @param delim character to split at
     *
     * @return array of strings, empty if str is null or empty
     *
     */
    public static String[] split(String str, char delim) {
        // Passing a zero-length array lets toArray allocate a String[] of the right size.
        return (String[])split2(str, delim).toArray(new String[0]);
    }

    /**
     * Same check as String's equals() method, but avoids NPE if one is null. 
     */
    public static boolean isEqual(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    /**
     * Split the string str at the delim character and return a List 
     * of Strings.
     *
     * Splits a String into fields using the character specified as the 
     * delimiter.  This operates like StringTokenizer except that fields 
     * can be empty; contiguous delimiters are not collapsed.
     *
     * @param str string to split, or null
     * @param delim character to split at
     *
     * @return list of strings, empty if str is null or empty
     *
     */
    public static List split2(String str, char delim) {
        List strings = new ArrayList();
        // Only null or "" give an empty list; "," already gives two empty strings.
        if (str !=  null && str.length() > 0) {
		    int startIndex = 0;
		    int index = str.indexOf(delim);
		    // Each delimiter closes one field, so "a,,b" gives "a", "", "b" and ",a" gives "",
		    // "a".
		    while (index >= 0) {
		        strings.add(str.substring(startIndex,index));
		        startIndex = index + 1;
		        index = str.indexOf(delim,startIndex);
		    }
		    // The text after the last delimiter is always added, so "a," ends with an empty field.
		    strings.add(str.substring(startIndex));
    	}
        
        return strings;
    }
}
