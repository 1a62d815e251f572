/*
 * Checks whether a byte range begins with the Ion 1.0 binary version marker or the two GZIP magic
 * bytes, using one shared prefix comparison.
 */
package com.amazon.ion.util;

import com.amazon.ion.impl._Private_IonConstants;

public abstract class IonStreamUtils
{

    public static boolean isIonBinary(byte[] bytes, int off, int len) {
        return cookieMatches(_Private_IonConstants.BINARY_VERSION_MARKER_1_0,
                bytes, off, len);
    }

    public static boolean isGzip(byte[] bytes, int off, int len) {
        return cookieMatches(GzipOrRawInputStream.GZIP_HEADER,
                bytes, off, len);
    }

    /**
     * @return true if the bytes match the cookie
     */
    private static boolean cookieMatches(byte[] cookie, byte[] bytes,
                                         int off, int len)
    {
        // Null or a range shorter than the cookie gives false; only the cookie's length is
        // compared, so longer data still matches.
        if (bytes == null || len < cookie.length) return false;
        for (int i = 0; i < cookie.length; i++) {
            if (cookie[i] != bytes[off + i]) return false;
        }
        return true;
    }
}
