/*
 * Collection of recommendations, each of which only wraps a SimpleBook.
 */
package com.amazon.kindle.grok;

import java.util.List;

public interface Recommendations extends GrokCollection {
    public interface Recommendation {
        public SimpleBook getSimpleBook();
    }

    public List getRecommendations();

    public int getTotalCount();

    public int getSize();
}
