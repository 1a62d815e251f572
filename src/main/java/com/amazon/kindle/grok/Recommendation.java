/*
 * Text resource that links a book URI to sender and receiver URIs, with a status string.
 */
package com.amazon.kindle.grok;

public interface Recommendation extends GrokTextResource {
    public String getBookURI();
    public String getFromURI();
    public String getStatus();
    public String getToURI();
}
