/*
 * Search result: parseResults builds the list of matches, can throw GrokResourceException, and
 * getNumTotalResults reports the overall count.
 */
package com.amazon.kindle.grok;

import java.util.List;

public interface BookSearch {
    List parseResults() throws GrokResourceException;
    long getNumTotalResults();

}
