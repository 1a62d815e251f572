/*
 * Enum of analytics event pages, each carrying the page-name string returned by getEventPageName.
 * getEntries exposes all constants as a list built once from values().
 */
package com.selvivo.kindle.analytics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AnalyticsEventPage {
    APP_UPDATE_CHECKER("AppUpdateCheckerImpl"),
    ACCOUNT("acount"),
    FRIEND("Friend"),
    FOLLOW("Follow");

    private final String eventPageName;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AnalyticsEventPage> getEntries() {
        return $ENTRIES;
    }

    AnalyticsEventPage(String str) {
        this.eventPageName = str;
    }

    public final String getEventPageName() {
        return this.eventPageName;
    }
}
