/*
 * Static setters that put dependencies into the package-visible fields of a given MainActivity,
 * one method per field. Each method does nothing but assign its argument to the field of the same
 * name. It does no null check and returns nothing, so whatever is passed, null included, becomes
 * the field value. The methods do not depend on one another, so their order is free, but the
 * activity sees a dependency only after its setter has run.
 */
package com.selvivo.kindle.ui.activity;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.http.IRequestQueue;
import com.selvivo.kindle.apollo.SiriusApolloClient;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.identity.DeviceIdentity;
import com.selvivo.kindle.utils.OpaqueProfileFetcher;
import com.selvivo.kindle.utils.UserTargetingFetcher;
import com.selvivo.kindle.utils.WebviewFileChooserHandler;
import com.selvivo.kindle.utils.ad.NewsfeedAdFetcher;
import com.selvivo.kindle.utils.ad.NewsfeedAdRepository;
import com.selvivo.kindle.weblab.WeblabManager;

import kotlinx.coroutines.flow.Flow;

/**
 * Abstract and holding only static methods, so callers never need an instance.
 */
public abstract class MainActivity_MembersInjector {
  /**
   * Writes the field directly rather than through a setter, which is why this class must stay in
   * the activity's package.
   */
  public static void injectRequestQueue(MainActivity instance, IRequestQueue requestQueue) {
    instance.requestQueue = requestQueue;
  }

  public static void injectDeviceIdentity(MainActivity instance, DeviceIdentity deviceIdentity) {
    instance.deviceIdentity = deviceIdentity;
  }

  public static void injectBundleSizeReporter(MainActivity instance,
      BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }

  public static void injectAppConfig(MainActivity instance, IAppConfig appConfig) {
    instance.appConfig = appConfig;
  }

  public static void injectPreferenceManager(MainActivity instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }

  public static void injectOpaqueProfileFetcher(MainActivity instance,
      OpaqueProfileFetcher opaqueProfileFetcher) {
    instance.opaqueProfileFetcher = opaqueProfileFetcher;
  }

  public static void injectUserTargetingFetcher(MainActivity instance,
      UserTargetingFetcher userTargetingFetcher) {
    instance.userTargetingFetcher = userTargetingFetcher;
  }

  public static void injectNewsfeedAdRepository(MainActivity instance,
      NewsfeedAdRepository newsfeedAdRepository) {
    instance.newsfeedAdRepository = newsfeedAdRepository;
  }

  public static void injectNewsfeedAdFetcher(MainActivity instance,
      NewsfeedAdFetcher newsfeedAdFetcher) {
    instance.newsfeedAdFetcher = newsfeedAdFetcher;
  }

  public static void injectWebviewFileChooserHandler(MainActivity instance,
      WebviewFileChooserHandler webviewFileChooserHandler) {
    instance.webviewFileChooserHandler = webviewFileChooserHandler;
  }

  public static void injectAuthenticationType(MainActivity instance,
      AuthenticationType authenticationType) {
    instance.authenticationType = authenticationType;
  }

  public static void injectSiriusApolloClient(MainActivity instance,
      SiriusApolloClient siriusApolloClient) {
    instance.siriusApolloClient = siriusApolloClient;
  }

  /**
   * The parameter is a raw Flow, so its element type is not checked here. The three Flow setters
   * differ only by name, so passing one flow to another's setter still compiles.
   */
  public static void injectMapAccountManagerFlow(MainActivity instance,
      Flow mapAccountManagerFlow) {
    instance.mapAccountManagerFlow = mapAccountManagerFlow;
  }

  public static void injectPinpointManagerFlow(MainActivity instance, Flow pinpointManagerFlow) {
    instance.pinpointManagerFlow = pinpointManagerFlow;
  }

  public static void injectPinpointInitializerFlow(MainActivity instance,
      Flow pinpointInitializerFlow) {
    instance.pinpointInitializerFlow = pinpointInitializerFlow;
  }

  /**
   * The target field is itself named injectedWeblabManager, which is why the word inject appears
   * twice in this method's name.
   */
  public static void injectInjectedWeblabManager(MainActivity instance,
      WeblabManager injectedWeblabManager) {
    instance.injectedWeblabManager = injectedWeblabManager;
  }
}
