/*
 * Holds a fixed map from two experiment keys, each mapped to the string C. The map is built once
 * in the static initializer and getKnownWeblabs returns that same map every time.
 */
package com.selvivo.kindle.weblab;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class KnownWeblabs {
    public static final KnownWeblabs INSTANCE;

    @NotNull
    private static final Map knownWeblabs;

    private KnownWeblabs() {
    }

    @NotNull
    public static Map<String, String> getKnownWeblabs() {
        return knownWeblabs;
    }

    static {
        INSTANCE = new KnownWeblabs();
        // TuplesKt.to pairs each key with its value. Kotlin's mapOf keeps the pair order and
        // returns a read-only map; if a key were repeated, only its last value would be kept.
        Pair[] pairs = new Pair[]{TuplesKt.to("GR_ANDROID_POC_332112", "C"), TuplesKt.to("GOODREADS_IDENTITY_R4_MOBILE_1A_ENABLE_MAP_FOR_3P_612681", "C")};
        knownWeblabs = MapsKt.mapOf(pairs);
    }
}
