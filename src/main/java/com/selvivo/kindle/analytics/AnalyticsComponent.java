/*
 * Enum of UI components named in analytics events, each paired with the string reported for it
 * through getAnalyticsValue. getEntries returns all constants as a list built once at class
 * initialization.
 */
package com.selvivo.kindle.analytics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AnalyticsComponent {
    FOLLOWER_SECTION("FollowerSection"),
    FRIENDSHIP_APPROVE("fr_approve"),
    FRIENDSHIP_IGNORE("fr_ignore"),
    MESSAGE_REPLY("u2u_message_reply"),
    SEND_RECOMMENDATION("send_recommendation"),
    SHELVER("shelver"),
    UPDATE_PROGRESS("update_progress");

    private final String analyticsValue;
    /**
     * Built from values() once, so getEntries returns the same list on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AnalyticsComponent> getEntries() {
        return $ENTRIES;
    }

    AnalyticsComponent(String str) {
        this.analyticsValue = str;
    }

    public final String getAnalyticsValue() {
        return this.analyticsValue;
    }
}
