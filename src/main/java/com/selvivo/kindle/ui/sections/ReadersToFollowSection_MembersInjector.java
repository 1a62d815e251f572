/*
 * Static setters that write ReadersToFollowSection's four injected fields, one method per field:
 * imageDownloader, currentProfileProvider, preferenceManager and analyticsReporter. Each
 * annotation names the field its method fills.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.ImageDownloader;

import dagger.internal.InjectedFieldSignature;

/**
 * Abstract and holding only static methods, so it is not instantiated itself; callers pass the
 * section instance in each call.
 */
public abstract class ReadersToFollowSection_MembersInjector {
  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReadersToFollowSection.imageDownloader")
  public static void injectImageDownloader(ReadersToFollowSection instance,
      ImageDownloader imageDownloader) {
    // Plain field assignment with no check: a null instance throws NullPointerException and a null
    // dependency is stored as is. The other three setters behave the same way.
    instance.imageDownloader = imageDownloader;
  }

  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReadersToFollowSection.currentProfileProvider")
  public static void injectCurrentProfileProvider(ReadersToFollowSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReadersToFollowSection.preferenceManager")
  public static void injectPreferenceManager(ReadersToFollowSection instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }

  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReadersToFollowSection.analyticsReporter")
  public static void injectAnalyticsReporter(ReadersToFollowSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
