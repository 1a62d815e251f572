/*
 * Compresses a string or a byte array into GZIP bytes in memory, and decompresses GZIP bytes back
 * into a string.
 */
package com.DraroRa.Identity.Common;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GZIPCompressionHelper {
    private GZIPCompressionHelper() {}

    public static byte[] compress(String originalStringToCompress) throws IOException {
        // The string is encoded as UTF-8 before compression.
        return compress(originalStringToCompress.getBytes("UTF-8"));
    }
    public static byte[] compress(byte[] bytesToCompress) throws IOException {

        ByteArrayOutputStream unzippedStream = new ByteArrayOutputStream();

        GZIPOutputStream zippedStream = null;
        try {
            zippedStream = new GZIPOutputStream(unzippedStream);
            zippedStream.write(bytesToCompress);
        } finally {

            if (zippedStream != null) {
                try {
                    // Closing the GZIP stream writes its remaining data and trailer, so
                    // toByteArray is called only after this finally block. A failure to close is
                    // logged, not rethrown, and the bytes written so far are still returned.
                    zippedStream.close();
                } catch (IOException e) {
                    Log.error(GZIPCompressionHelper.class.getSimpleName()+" :  Could not close the outputStream :" + e.getMessage());
                }
            }
        }

        return unzippedStream.toByteArray();

    }

    public static String decompress(final byte[] bytesToDecompress) throws IOException {
        // Setup the readers.
        ByteArrayInputStream bais = new ByteArrayInputStream(bytesToDecompress);
        GZIPInputStream gzipIn = new GZIPInputStream(bais);
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(gzipIn, "UTF-8"));

            // Read through the characters, line breaks included, and build a string.
            char[] buffer = new char[4096];
            int read = bufferedReader.read(buffer);
            String output = "";
            while (read != -1) {
                output += new String(buffer, 0, read);
                read = bufferedReader.read(buffer);
            }

            return output;
        } finally {
            gzipIn.close();
        }
    }

}
