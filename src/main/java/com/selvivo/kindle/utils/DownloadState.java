/*
 * Lists the download states of an item; each constant carries a string identical to its own name,
 * returned by getState. getEntries returns a list of all constants, built once from values().
 */
package com.selvivo.kindle.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DownloadState {
    REMOTE("REMOTE"),
    LOCAL("LOCAL"),
    REQUIRED_COMPLETE("REQUIRED_COMPLETE"),
    DOWNLOADING_OPENABLE("DOWNLOADING_OPENABLE"),
    DOWNLOADING("DOWNLOADING"),
    QUEUED("QUEUED"),
    FAILED("FAILED"),
    FAILED_RETRYABLE("FAILED_RETRYABLE"),
    FAILED_OPENABLE("FAILED_OPENABLE"),
    PAUSED("PAUSED"),
    PAUSED_OPENABLE("PAUSED_OPENABLE");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String state;

    DownloadState(String state) {
        this.state = state;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getState() {
        return this.state;
    }
}
