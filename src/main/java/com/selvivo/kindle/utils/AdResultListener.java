/*
 * Callback contract for ad loading. Implementers receive onAdLoaded on success, or onAdError with
 * one of three AdError constants, each carrying fixed human-readable text in its description.
 */
package com.selvivo.kindle.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface AdResultListener {
    public void onAdLoaded();

    public void onAdError(AdError error);

    public enum AdError {
        DTB_TIME_OUT("DTB ad request timed out"),
        AD_VIEW_ERROR("Failed to load into AdView"),
        CONTEXT_NULL("Null context when constructing AdView");

        /**
         * Built once from values(), so getEntries returns the constants in declaration order
         * without allocating a fresh array per call.
         */
        private static final EnumEntries<AdError> $ENTRIES = EnumEntriesKt.enumEntries(values());
        private final String description;

        AdError(String description) {
            this.description = description;
        }

        public final String getDescription() {
            return description;
        }

        public static EnumEntries<AdError> getEntries() {
            return $ENTRIES;
        }
    }
}
