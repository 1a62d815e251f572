/*
 * Lists two login methods, MAP and AMAZON; getEntries returns a Kotlin EnumEntries built once at
 * class load.
 */
package com.selvivo.kindle.application;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoginMethod {
        MAP,
        AMAZON;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
                return $ENTRIES;
        }
}
