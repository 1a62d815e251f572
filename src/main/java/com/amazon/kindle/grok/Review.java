package com.amazon.kindle.grok;

public interface Review extends GrokTextResource {
    public int getRating();

    public boolean isSpoiler();

    /** When the review was last revised; null when unknown. */
    public java.util.Date getActivityDate();
}
