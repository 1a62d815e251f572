package com.amazon.weblab.mobile.service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most maxEntries entries, dropping the least recently used one when full.
 */
class LRUCache extends LinkedHashMap {
    private final int mMaxEntries;

    LRUCache(int maxEntries) {
        super(16, 0.75f, true);
        mMaxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > mMaxEntries;
    }
}
