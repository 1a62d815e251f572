/*
 * Stores each dependency it receives directly into the matching package-visible field of a
 * MyApplication instance, one static method per field. The methods keep no state of their own, do
 * no checks, and do not depend on one another, so they can be called in any order.
 */
package com.selvivo.kindle.application;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.config.DynamicConfigSource;
import com.selvivo.kindle.analytics.AnalyticsReporter;

import java.util.concurrent.ExecutorService;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class MyApplication_MembersInjector {
  public static void injectPreferenceManager(MyApplication instance,
      PreferenceManager preferenceManager) {
    // A null argument is stored as is, because nothing here rejects it.
    instance.preferenceManager = preferenceManager;
  }

  public static void injectAnalyticsReporter(MyApplication instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectAppConfig(MyApplication instance, IAppConfig appConfig) {
    instance.appConfig = appConfig;
  }

  // Both executor methods take the same parameter type, so the compiler cannot catch a mix-up; the
  // method name alone decides which field gets which executor.
  public static void injectAnalyticsExecutorService(MyApplication instance,
      ExecutorService analyticsExecutorService) {
    instance.analyticsExecutorService = analyticsExecutorService;
  }

  public static void injectAdsExecutorService(MyApplication instance,
      ExecutorService adsExecutorService) {
    instance.adsExecutorService = adsExecutorService;
  }

  public static void injectDynamicConfigSource(MyApplication instance,
      DynamicConfigSource dynamicConfigSource) {
    instance.dynamicConfigSource = dynamicConfigSource;
  }
}
