package com.amazon.ion.util;

import java.io.FilterInputStream;
import java.util.zip.GZIPInputStream;

abstract class GzipOrRawInputStream extends FilterInputStream
{
    /**
     * Subclasses start with no wrapped stream, so the inherited stream field stays null until one
     * is assigned.
     */
    protected GzipOrRawInputStream( )
    {
        super(null);
    }
    
    // The two GZIP magic bytes, low byte first
    static final byte[] GZIP_HEADER =
        { (byte)GZIPInputStream.GZIP_MAGIC        , (byte)(GZIPInputStream.GZIP_MAGIC >> 8) };
}
