/*
 * Declares a collection of recommendations, each of which only wraps one Booklet describing the
 * recommended book.
 */
package com.amazon.kindle.grok;

import java.util.List;

/**
 * POJO representing a collection of Recommendations
 */
public interface RecommendationsFromSkynet extends GrokCollection
{

    public List<Recommendation> getRecommendations();

    /**
     * POJO representing a Recommendation
     */
    public interface Recommendation
    {

        /**
         * The booklet holds all the data the recommendation has; the recommendation adds none of
         * its own.
         */
        public Booklets.Booklet getBooklet();

    }

}
