/*
 * Bounded map whose eviction comes entirely from LinkedHashMap's access order and its removal
 * hook.
 */
package com.amazon.kindle.apps.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRUCache - Generic Least Recently Used cache implementation.
 * Entries are kept in access order and the eldest entry is removed once the
 * size exceeds the capacity.
 */
public class LRUCache extends LinkedHashMap {
    private final static float DEFAULT_LOAD_FACTOR = 1.1f;

    private final int mCapacity;

    public LRUCache(int capacity) {
        this(capacity, DEFAULT_LOAD_FACTOR);
    }

    public LRUCache(int capacity, float loadFactor) {
        // The true flag selects access order, so get also moves an entry to the newest end.
        super(capacity + 1, loadFactor, true);

        mCapacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        // Checked after each insertion; with capacity 2, a third key makes size 3 and the least
        // recently accessed entry is dropped.
        return size() > mCapacity;
    }
}
