package com.amazon.kindle.grok;

public interface Review extends GrokTextResource {
    public int getRating();

    public boolean isSpoiler();
}
