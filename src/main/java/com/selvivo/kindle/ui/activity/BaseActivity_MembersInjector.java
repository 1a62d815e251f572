/*
 * Static setters that place dependencies into a BaseActivity by writing straight to its fields,
 * one method per field. Each call overwrites its field with whatever value it receives, including
 * null, and does nothing else. The methods are independent, so their order does not matter, but
 * they must run before the activity reads those fields.
 */
package com.selvivo.kindle.ui.activity;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.selvivo.kca.KcaService;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.ImageDownloader;

public abstract class BaseActivity_MembersInjector {
  public static void injectInjectedKcaService(BaseActivity activity, KcaService injectedKcaService) {
    activity.injectedKcaService = injectedKcaService;
  }

  public static void injectImageDownloader(BaseActivity activity, ImageDownloader imageDownloader) {
    activity.imageDownloader = imageDownloader;
  }

  public static void injectCurrentProfileProvider(BaseActivity activity,
      ICurrentProfileProvider currentProfileProvider) {
    activity.currentProfileProvider = currentProfileProvider;
  }

  public static void injectMapAccountManager(BaseActivity activity, MAPAccountManager mapAccountManager) {
    activity.mapAccountManager = mapAccountManager;
  }

  public static void injectAnalyticsReporter(BaseActivity activity,
      AnalyticsReporter analyticsReporter) {
    activity.analyticsReporter = analyticsReporter;
  }
}
