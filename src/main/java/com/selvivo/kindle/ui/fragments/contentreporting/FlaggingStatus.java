/*
 * Enumerates the SUCCESS, ERROR and FLAGGING states; getEntries returns a Kotlin EnumEntries list
 * built once from values() when the class loads.
 */
package com.selvivo.kindle.ui.fragments.contentreporting;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FlaggingStatus {
    SUCCESS,
    ERROR,
    FLAGGING;

    private static final EnumEntries<FlaggingStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<FlaggingStatus> getEntries() {
        return $ENTRIES;
    }
}
