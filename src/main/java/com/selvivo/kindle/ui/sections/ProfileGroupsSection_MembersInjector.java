/*
 * Writes each of three dependencies straight into a package-visible field of a given
 * ProfileGroupsSection; the section's data loading and adapter read the provider and downloader,
 * so these must be set before startDataLoad or view creation runs.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.ImageDownloader;

public abstract class ProfileGroupsSection_MembersInjector {
  /**
   * Each method overwrites its field without any check, so passing null clears it.
   */
  public static void injectCurrentProfileProvider(ProfileGroupsSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectImageDownloader(ProfileGroupsSection instance,
      ImageDownloader imageDownloader) {
    instance.imageDownloader = imageDownloader;
  }

  public static void injectAnalyticsReporter(ProfileGroupsSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
