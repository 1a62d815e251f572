/*
 * Comment and like counts and a liked flag for one activity URI.
 */
package com.amazon.kindle.grok;

public interface ActivityStats extends GrokResource {
    public String getActivityURI();

    public int getCommentCount();

    public int getLikeCount();

    public boolean isLiked();
}
