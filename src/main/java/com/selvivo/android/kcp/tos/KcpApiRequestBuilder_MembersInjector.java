/*
 * Sets a KcpApiRequestBuilder's tokenCacheHelper field directly, so that field cannot be private.
 */
package com.selvivo.android.kcp.tos;

public abstract class KcpApiRequestBuilder_MembersInjector {
  public static void injectTokenCacheHelper(KcpApiRequestBuilder instance, TokenCacheHelper tokenCacheHelper) {
    instance.tokenCacheHelper = tokenCacheHelper;
  }
}
