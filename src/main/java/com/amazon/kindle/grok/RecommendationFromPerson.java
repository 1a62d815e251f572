/*
 * Has the same book, from, to and status getters as Recommendation, but as a separate type.
 */
package com.amazon.kindle.grok;

public interface RecommendationFromPerson extends GrokTextResource {
    public String getBookURI();
    public String getFromURI();
    public String getStatus();
    public String getToURI();
}
