/*
 * Writes six dependencies into the matching fields of a SetupActivity in one call, assigning each
 * field directly with no checks.
 */
package com.selvivo.kindle.ui.activity;

import com.amazon.kindle.database.GrokDatabase;
import com.selvivo.android.kcp.tos.StoreService;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kca.KcaService;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.ICurrentProfileProvider;

/**
 * Static setters that write the injected fields straight into a SetupActivity instance.
 */
public abstract class SetupActivity_MembersInjector {

  /**
   * The fields are assigned directly, so they must be reachable from this package, and each value
   * given, null included, replaces whatever the field held before.
   */
  public static void inject(SetupActivity instance, ICurrentProfileProvider currentProfileProvider,
      IAppConfig appConfig, KcaService kcaService, PreferenceManager preferenceManager,
      StoreService storeService, GrokDatabase grokDatabase) {
    instance.currentProfileProvider = currentProfileProvider;
    instance.appConfig = appConfig;
    instance.kcaService = kcaService;
    instance.preferenceManager = preferenceManager;
    instance.storeService = storeService;
    instance.grokDatabase = grokDatabase;
  }
}
