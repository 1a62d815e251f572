/*
 * Reading progress given as a numerator over a denominator, with a position URI and a type string.
 */
package com.amazon.kindle.grok;

public interface Progress extends GrokResource {
    public int getDenominator();
    public String getKindlePositionURI();
    public int getNumerator();
    public String getType();
}
