/*
 * Fills the receiver's two dependency fields by direct assignment, one static method per field.
 * The fields therefore cannot be private.
 */
package com.selvivo.kindle.map;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class UnlinkOrDeregistrationBroadcastReceiver_MembersInjector {
  public static void injectAnalyticsReporter(
      UnlinkOrDeregistrationBroadcastReceiver instance, AnalyticsReporter analyticsReporter) {
    // Replaces any earlier value; a null argument is stored as is, with no check.
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectPreferenceManager(
      UnlinkOrDeregistrationBroadcastReceiver instance, PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
