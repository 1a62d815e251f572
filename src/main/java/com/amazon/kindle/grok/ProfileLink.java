/*
 * Pairs two URI strings for one profile, each read by its own getter.
 */
package com.amazon.kindle.grok;

public interface ProfileLink {
    public String getAmazonUri();
    public String getGoodreadsUri();
}
