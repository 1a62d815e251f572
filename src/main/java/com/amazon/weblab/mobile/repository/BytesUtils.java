/*
 * Reads single values out of raw JSON bytes without parsing the document. A key is found by plain
 * byte matching, the value starts after the next colon and any whitespace, and strings, booleans
 * and longs are each read from there. A start offset lets callers search within one part of the
 * file, and a missing key gives -1, null or JSONException depending on the getter.
 */
package com.amazon.weblab.mobile.repository;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;

/**
 * Finds keys and reads their values in the raw bytes of a JSON file, for LazyParser.
 */
class BytesUtils {
    /** The position just after the first occurrence of key at or after start, or -1. */
    int findEndPositionOfString(byte[] data, byte[] key, int start) {
        return findEndPositionOfString(data, key, start, data.length);
    }

    private int findEndPositionOfString(byte[] data, byte[] key, int start, int end) {
        // Tries every i at which the whole key still fits before end, and a negative start counts
        // as 0. Example: key "bc" in "abc" from 0 matches at 1 and returns 3.
        for (int i = Math.max(start, 0); i + key.length <= end; i++) {
            int j = 0;
            while (j < key.length && data[i + j] == key[j]) {
                j++;
            }
            if (j == key.length) {
                return i + key.length;
            }
        }
        return -1;
    }

    /** The position of the next delimiter at or after start, or -1. */
    int findNextDelimiter(byte[] data, byte delimiter, int start) {
        for (int i = Math.max(start, 0); i < data.length; i++) {
            if (data[i] == delimiter) {
                return i;
            }
        }
        return -1;
    }

    /** The start of the value of key (after its colon and spaces), or -1. */
    private int findValueStart(byte[] data, byte[] key, int start, int end) {
        int pos = findEndPositionOfString(data, key, start, end);
        if (pos == -1) {
            return -1;
        }
        pos = findNextDelimiter(data, LazyJSONKeys.COLON, pos);
        if (pos == -1) {
            return -1;
        }
        // Skips the colon and any whitespace; the result may equal data.length when nothing
        // follows, which callers check.
        pos++;
        while (pos < data.length && Character.isWhitespace(data[pos])) {
            pos++;
        }
        return pos;
    }

    /** The range {first, end} of the characters of the string value of key, or null. */
    int[] getRangeOfStringValue(byte[] data, byte[] key, int start) {
        return getRangeOfStringValue(data, key, start, data.length);
    }

    private int[] getRangeOfStringValue(byte[] data, byte[] key, int start, int end) {
        int pos = findValueStart(data, key, start, end);
        // Only a value that opens with a quote counts, so a number, boolean or JSON null gives
        // null.
        if (pos == -1 || pos >= data.length || data[pos] != LazyJSONKeys.QUOTE) {
            return null;
        }
        int close = findNextDelimiter(data, LazyJSONKeys.QUOTE, pos + 1);
        // The range runs from the byte after the opening quote up to the next quote byte, which is
        // not included.
        return close == -1 ? null : new int[] {pos + 1, close};
    }

    String getStringFromRange(byte[] data, int[] range) {
        return new String(data, range[0], range[1] - range[0], StandardCharsets.UTF_8);
    }

    String getStringValue(byte[] data, byte[] key, int start) {
        return getStringValue(data, key, start, data.length);
    }

    String getStringValue(byte[] data, byte[] key, int start, int end) {
        int[] range = getRangeOfStringValue(data, key, start, end);
        return range == null ? null : getStringFromRange(data, range);
    }

    boolean getBooleanValue(byte[] data, byte[] key, int start) throws JSONException {
        int pos = findValueStart(data, key, start, data.length);
        if (pos == -1 || pos >= data.length) {
            throw new JSONException("Property not found");
        }
        // Only the first byte is checked: TRUE_PREFIX gives true, and anything else, JSON null
        // included, gives false.
        return data[pos] == LazyJSONKeys.TRUE_PREFIX;
    }

    long getLongValue(byte[] data, byte[] key, int start) throws JSONException {
        int pos = findValueStart(data, key, start, data.length);
        if (pos == -1) {
            throw new JSONException("Property not found");
        }
        // Takes an optional minus and the digits after it, so "-42," parses as -42. No digits, or
        // too many for a long, fail parseLong and become JSONException.
        int end = pos;
        if (end < data.length && data[end] == '-') {
            end++;
        }
        while (end < data.length && data[end] >= LazyJSONKeys.ZERO && data[end] <= LazyJSONKeys.NINE) {
            end++;
        }
        try {
            return Long.parseLong(new String(data, pos, end - pos, StandardCharsets.US_ASCII));
        } catch (NumberFormatException e) {
            throw new JSONException("Property is not a number");
        }
    }
}
