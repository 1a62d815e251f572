/*
 * Keeps filtered request keys in a synchronized map wrapped around a 500-entry LRUCache, and
 * records a client identifier and an expiration value that defaults to 60000 when only the
 * identifier is given. toString is the only reader shown.
 */
package com.amazon.weblab.mobile.service;

import java.util.Collections;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Cache holding the requests that are filtered from being triggered.
 */
public class RequestFilterCache {
    /**
     * Map of the cached requests, bounded by an LRU policy to at most 500 entries.
     */
    private Map requestsMap = null;

    private String weblabClientIdentifier;

    private int triggerExpirationDate;

    /**
     * A null or empty identifier throws before any field is set.
     */
    protected RequestFilterCache(String weblabClientIdentifier, int triggerExpirationDate) {
        if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty()) {
            throw new IllegalArgumentException("weblabClientIdentifier can't be null nor empty");
        }
        this.weblabClientIdentifier = weblabClientIdentifier;
        this.triggerExpirationDate = triggerExpirationDate;

        requestsMap = Collections.synchronizedMap(new LRUCache(500));
    }

    public RequestFilterCache(String weblabClientIdentifier) {
        this(weblabClientIdentifier, 60000);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Iterating a synchronizedMap's key set is only consistent while holding the map's own
        // lock.
        synchronized (requestsMap) {
            Set<String> keys = requestsMap.keySet();

            if (keys.isEmpty()) {
                return "Empty map";
            }

            Iterator<String> it = keys.iterator();

            while (it.hasNext()) {
                // Each key is followed by a space, so keys "a" and "b" give "a b ".
                sb.append(it.next()).append(" ");
            }
        }

        return sb.toString();
    }
}
