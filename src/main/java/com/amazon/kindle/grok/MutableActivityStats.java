/*
 * Writable ActivityStats that lets callers set the liked flag and the like count.
 */
package com.amazon.kindle.grok;

public interface MutableActivityStats extends ActivityStats {
    public void setIsLiked(boolean isLiked);
    public void setLikeCount(int likeCount);
}
