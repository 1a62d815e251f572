/*
 * Original publication date of a work, split into boxed year, month and day, any of which can be
 * null.
 */
package com.amazon.kindle.grok;

public interface Work extends GrokResource {
    public Long getOriginalPublicationYear();
    public Long getOriginalPublicationMonth();
    public Long getOriginalPublicationDay();
}
