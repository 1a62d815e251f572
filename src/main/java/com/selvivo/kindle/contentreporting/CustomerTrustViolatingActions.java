/*
 * Defines two actions, REPORT and BLOCK, and keeps their Kotlin EnumEntries list in a static field
 * built once from values().
 */
package com.selvivo.kindle.contentreporting;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Actions that violate customer trust.
 */
public enum CustomerTrustViolatingActions {
  REPORT,
  BLOCK;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  public static EnumEntries getEntries() {
    return $ENTRIES;
  }
}
