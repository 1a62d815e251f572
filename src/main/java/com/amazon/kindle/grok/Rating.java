/*
 * Resource carrying a single int rating.
 */
package com.amazon.kindle.grok;

public interface Rating extends GrokResource {
    public int getRating();
}
