/*
 * Supplies the TokenCacheHelper and the StoreService, with the helper built from the app context
 * and profile provider and then passed in as a constructor argument of the store service.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.android.kcp.tos.StoreService;
import com.selvivo.android.kcp.tos.TokenCacheHelper;
import com.selvivo.http.VolleyRequestService;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public class StoreServiceModule {
  public TokenCacheHelper provideTokenCacheHelper(Context appContext, ICurrentProfileProvider currentProfileProvider) {
    return new TokenCacheHelper(appContext, currentProfileProvider);
  }

  public StoreService provideStoreService(Context appContext, TokenCacheHelper tokenCacheHelper, VolleyRequestService volleyRequestService, ICurrentProfileProvider currentProfileProvider) {
    // The helper passed here is whatever provideTokenCacheHelper produced, and the profile
    // provider is handed to both objects.
    return new StoreService(appContext, tokenCacheHelper, volleyRequestService, currentProfileProvider);
  }
}
