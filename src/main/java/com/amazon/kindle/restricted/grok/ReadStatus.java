package com.amazon.kindle.restricted.grok;

/**
 * Whether a message thread or topic has been read; the server spells it "read" or "unread".
 */
public enum ReadStatus {
    READ, UNREAD;

    /**
     * An unknown or missing status reads as UNREAD.
     */
    public static ReadStatus getStatus(String value) {
        return "read".equals(value) ? READ : UNREAD;
    }

    public static String getValue(ReadStatus status) {
        return status.name().toLowerCase();
    }
}
