/*
 * Read-only view of a work's ratings: one total count and one count for each star value from one
 * to five.
 */
package com.amazon.kindle.grok;

public interface AggregateStats extends GrokResource {
    public long getRatingsCount();
    public long getRatingsDist1();
    public long getRatingsDist2();
    public long getRatingsDist3();
    public long getRatingsDist4();
    public long getRatingsDist5();
}
