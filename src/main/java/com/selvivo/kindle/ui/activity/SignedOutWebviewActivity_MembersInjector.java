/*
 * Static setters that assign an analytics reporter, an app config and a bundle size reporter into
 * the package-visible fields of a SignedOutWebviewActivity. Its onCreate, onSaveInstanceState and
 * the forgot-password check read these fields. None of the setters checks for null.
 */
package com.selvivo.kindle.ui.activity;

import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.IAppConfig;

public abstract class SignedOutWebviewActivity_MembersInjector {
  public static void injectAnalyticsReporter(SignedOutWebviewActivity instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectAppConfig(SignedOutWebviewActivity instance, IAppConfig appConfig) {
    instance.appConfig = appConfig;
  }

  public static void injectBundleSizeReporter(SignedOutWebviewActivity instance,
      BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }
}
