/*
 * Text review count, average rating and rating count for an author.
 */
package com.amazon.kindle.grok;

public interface AuthorStats extends GrokResource {
    public int getTextReviewsCount();

    public float getAverageRating();

    public int getRatingsCount();
}
