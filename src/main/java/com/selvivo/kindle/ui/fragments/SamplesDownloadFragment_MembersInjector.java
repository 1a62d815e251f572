/*
 * Assigns dependencies straight into a SamplesDownloadFragment's fields, one static method per
 * field, and keeps no state of its own.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.android.kcp.tos.StoreService;
import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class SamplesDownloadFragment_MembersInjector {
  public static void injectStoreService(SamplesDownloadFragment instance,
      StoreService storeService) {
    // A plain field assignment with no null check, so a later call overwrites the earlier value.
    instance.storeService = storeService;
  }

  public static void injectDebugReporter(SamplesDownloadFragment instance,
      AnalyticsReporter debugReporter) {
    instance.debugReporter = debugReporter;
  }
}
