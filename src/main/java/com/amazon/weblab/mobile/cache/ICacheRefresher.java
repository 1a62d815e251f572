package com.amazon.weblab.mobile.cache;

/**
 * Asked by a cache policy to fetch fresh assignments.
 */
public interface ICacheRefresher {
    void refresh();
}
