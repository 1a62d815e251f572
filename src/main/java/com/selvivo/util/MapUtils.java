package com.selvivo.util;

import java.util.Map;

public abstract class MapUtils {

    /**
     * Not thread-safe, if you need that then don't use this
     * Also assumes you're only using Map<Object, Integer>
     * @param m
     * @param key
     * @return new value
     */
    public static int incrementMapEntry(Map m, Object key) {
        // Throws ClassCastException if the map already holds a non-Integer value for this key.
        Integer current = (Integer) m.get(key);
        // A missing key, or one mapped to null, starts counting at 1.
        if (current == null) {
            m.put(key, 1);
            return 1;
        } else {
            m.put(key, current + 1);
            return current + 1;
        }
    }
}
