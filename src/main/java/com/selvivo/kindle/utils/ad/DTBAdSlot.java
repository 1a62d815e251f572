/*
 * Enumerates three ad slot sizes, each paired with a fixed slot UUID string that getUuid returns;
 * getEntries exposes the constants through a Kotlin EnumEntries list built once when the class
 * loads.
 */
package com.selvivo.kindle.utils.ad;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DTBAdSlot {
    SMALL("82434071-f144-40f1-ae9d-26e4d28e6994"),
    MEDIUM("8e7bf63a-e07d-4676-9b91-ef3a4487e84f"),
    LARGE("a8740411-7ab7-4484-9e90-4d352aaec175");

    private static final EnumEntries<DTBAdSlot> ENTRIES;

    static {
        ENTRIES = EnumEntriesKt.enumEntries(values());
    }


    DTBAdSlot(String Uuid) {
        this.Uuid = Uuid;
    }

    private final String Uuid;

    public static EnumEntries<DTBAdSlot> getEntries() {
        return ENTRIES;
    }

    public final String getUuid() {
        return this.Uuid;
    }
}
