package com.amazon.kindle.grok;

public interface ActivityStats extends GrokResource {
    public int getCommentCount();

    public int getLikeCount();

    public boolean isLiked();
}
