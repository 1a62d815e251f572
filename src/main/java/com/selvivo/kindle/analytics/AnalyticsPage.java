/*
 * A fixed set of analytics page identifiers, each constant paired with the string that getPageName
 * returns.
 */
package com.selvivo.kindle.analytics;

/**
 * Page names sent with page views and events (PageMetricBuilder takes a constant's page name).
 */
public enum AnalyticsPage {
    /**
     * Every string is the constant's name in lowercase with underscores turned into hyphens, e.g.
     * BOOK_READ_DATE_PICKER gives book-read-date-picker; CHOICEAWARDS and SIGNIN have no separator
     * in either form.
     */
    AUTHOR("author"),
    BLOG("blog"),
    BOOK("book"),
    BOOK_READ_DATE_PICKER("book-read-date-picker"),
    CHOICEAWARDS("choiceawards"),
    COMPOSE_NEW_MESSAGE("compose-new-message"),
    DISCUSSION("discussion"),
    EDIT_READING_CHALLENGE("edit-reading-challenge"),
    FIRE_DEPRECATION_MODAL("fire-deprecation-modal"),
    FRIEND("friend"),
    FRIENDS_CHALLENGE("friends-challenge"),
    FRIENDS_PAST_CHALLENGE("friends-past-challenge"),
    GENRES("genres"),
    GROUP("group"),
    GROUP_FOLDERS("group-folders"),
    HOME("home"),
    IMPORT_CONTACTS("import-contacts"),
    KCA_ROUTE("kca-route"),
    LISTOPIA("listopia"),
    MESSAGE("message"),
    NEWSFEED("newsfeed"),
    NEW_TOPICS("new-topics"),
    NOTES("notes"),
    NOTIFICATIONS("notifications"),
    PAST_READING_CHALLENGE("past-reading-challenge"),
    PROGRESS_UPDATE("progress-update"),
    PUSH_NOTIFICATION("push-notification"),
    READING_CHALLENGE("reading-challenge"),
    READING_CHALLENGE_FRIEND("reading-challenge-friend"),
    READING_CHALLENGE_FRIENDS("reading-challenge-friends"),
    READING_CHALLENGE_LIST("reading-challenge-list"),
    READING_CHALLENGE_PARTY("reading-challenge-party"),
    RECOMMENDATIONS("recommendations"),
    REPORT("report"),
    REVIEW("review"),
    SCANNED_HISTORY("scanned-history"),
    SCANNER("scanner"),
    SCAN_CAMERA("scan-camera"),
    SEARCH("search"),
    SELECT_FRIENDS("select-friends"),
    SELF_REVIEW_SEE_MORE("self-review-see-more"),
    SERIES("series"),
    SETTINGS_AND_SUPPORT("settings-and-support"),
    SHELF("shelf"),
    SHELVER("shelver"),
    SIGNIN("signin"),
    UPDATE_READING_PROGRESS("update-reading-progress"),
    USER("user"),
    WRITE_REVIEW("write-review");

    /**
     * Set once in the constructor. Renaming a constant leaves the reported string unchanged, while
     * editing a string changes what is reported for that page.
     */
    private final String pageName;

    AnalyticsPage(String str) {
        this.pageName = str;
    }

    /**
     * Declared final, so no constant body can override it. It returns the stored string, never
     * name(), so callers get book rather than BOOK.
     */
    public final String getPageName() {
        return this.pageName;
    }
}
