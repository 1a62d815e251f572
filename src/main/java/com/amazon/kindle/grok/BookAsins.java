/*
 * Pairs a book id with two Asin values, an exact one and a second one, each read by its own
 * getter.
 */
package com.amazon.kindle.grok;

public interface BookAsins extends GrokResource {
    public String getBookId();
    public Asin getExactAsin();
    public Asin getKindleAsin();
}
