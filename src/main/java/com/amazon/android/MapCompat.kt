/*
 * Exposes Map.getOrDefault as a static method for Java callers.
 */
package com.amazon.android

object MapCompat {
    @JvmStatic
    fun <K, V> getOrDefault(
        map: Map<K, V>,
        key: K,
        defaultValue: V,
    ) = map.getOrDefault(key, defaultValue)
}
