/*
 * Wraps a single identifier string, returned by getAsin.
 */
package com.amazon.kindle.grok;

public interface Asin {
    public String getAsin();
}
