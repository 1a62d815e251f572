/*
 * Enum of analytics sub-page names, each holding the string returned by getSubPageName. getEntries
 * lists all constants, built once from values(). Some names are format patterns that callers must
 * fill in before use.
 */
package com.selvivo.kindle.analytics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AnalyticsSubPage {
    AMAZON("amazon"),
    AMAZON_IMPORT("amazon-import"),
    ANSWER("answer"),
    AUTHOR("author"),
    BOOK("book"),
    /**
     * The name holds an integer placeholder, so callers must format it before reporting. For
     * example, String.format with 10 gives "best-books-10".
     */
    BEST_BOOKS("best-books-%d"),
    COMMENT("comment"),
    CREATE("create"),
    FACEBOOK("facebook"),
    /**
     * The whole name is a string placeholder, so the reported value is entirely the caller's
     * argument.
     */
    GENRE("%s"),
    HOME("home"),
    HOME_NO_CHALLENGE("home-no-challenge"),
    INVITE("invite"),
    FEED("feed"),
    FRIEND("friend"),
    LIST("list"),
    NEW("new"),
    POPOVER("popover"),
    PREFERENCES("preferences"),
    PROFILE("profile"),
    REVIEW("review"),
    /**
     * Shares the same "%s" name as GENRE, so the formatted value alone cannot tell a search query
     * from a genre.
     */
    SEARCH_QUERY("%s"),
    SHOW("show"),
    TOPIC("topic"),
    QUESTIONS("questions"),
    REQUESTS("requests"),
    UPDATE("update"),
    USER("user"),
    WRITE("write"),
    PAST("past"),
    PAST_NO_CHALLENGE("past-no-challenge"),
    SUGGESTIONS("suggestions"),
    NO_SUGGESTIONS("no_suggestions"),
    RESULTS("results"),
    NO_RESULTS("no_results"),
    TAG("tag"),
    BOOK_LISTS("book_lists"),
    LANDING("landing");

    private final String subPageName;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AnalyticsSubPage> getEntries() {
        return $ENTRIES;
    }

    AnalyticsSubPage(String str) {
        this.subPageName = str;
    }

    public final String getSubPageName() {
        return this.subPageName;
    }
}
