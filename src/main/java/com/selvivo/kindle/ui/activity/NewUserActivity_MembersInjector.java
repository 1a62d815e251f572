/*
 * Static setters that assign an app config and a bundle size reporter into the matching
 * package-visible fields of a NewUserActivity, with no null checks.
 */
package com.selvivo.kindle.ui.activity;

import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.application.IAppConfig;

public abstract class NewUserActivity_MembersInjector {
  public static void injectAppConfig(NewUserActivity instance, IAppConfig appConfig) {
    instance.appConfig = appConfig;
  }

  public static void injectBundleSizeReporter(NewUserActivity instance,
      BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }
}
