package com.amazon.kindle.restricted.grok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Who may see and join a group; toString gives the value the requests send.
 */
public enum GroupPrivacyAccessType {
    PUBLIC, RESTRICTED, PRIVATE, SECRET;

    public static List returnAllTypes() {
        return new ArrayList(Arrays.asList(values()));
    }

    public static GroupPrivacyAccessType fromString(String value) {
        return value == null ? null : valueOf(value.toUpperCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
