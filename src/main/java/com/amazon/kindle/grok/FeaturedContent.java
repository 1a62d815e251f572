/*
 * Featured item with like and comment counts, text and web URL; it is not a GrokResource.
 */
package com.amazon.kindle.grok;

public interface FeaturedContent {
    public long getLikesCount();

    public long getCommentsCount();

    public String getText();

    public String getWebUrl();
}
