package com.amazon.kindle.apps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The memory cache's eviction rule: the least recently used entry goes first. */
public class LRUCacheTest {

    @Test
    public void evictsLeastRecentlyUsedEntry() {
        LRUCache cache = new LRUCache(2);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.get("a");
        cache.put("c", 3);
        assertEquals(2, cache.size());
        assertTrue(cache.containsKey("a"));
        assertFalse(cache.containsKey("b"));
    }
}
