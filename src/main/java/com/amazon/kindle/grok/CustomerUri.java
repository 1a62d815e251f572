/*
 * Holds two URI strings for one customer, each read by its own getter.
 */
package com.amazon.kindle.grok;

public interface CustomerUri {
    public String getAmazonUri();
    public String getGoodreadsUri();
}
