/*
 * Supplies the Kca networking stack: a URL service read from a raw resource, a response processor,
 * a fixed-size thread pool, and a KcaService assembled by wrapping an HTTP implementation in
 * layers. The build and device details and the two dev flags are read from MyApplication once,
 * when the module is constructed, and provideKcaService then uses those stored values. The
 * companion factories call these methods and supply their arguments, so the executor, URL service
 * and processor passed into provideKcaService come from the other provide methods here.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.kindle.grok.platform.GrokResponseProcessor;
import com.selvivo.android.kca.HttpKcaService;
import com.selvivo.http.RequestFactory;
import com.selvivo.http.VolleyRequestService;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.TimingKcaService;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.AsyncKcaService;
import com.selvivo.kindle.platform.CachingKcaService;
import com.selvivo.kindle.platform.DebugKcaService;
import com.selvivo.kindle.platform.KcaUrlService;
import com.selvivo.kindle.platform.MockingKcaService;
import com.selvivo.kindle.platform.PiggybackKcaService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KcaServiceModule {
  private boolean isDevEnabled;

  private boolean isDevTimingEnabled;

  private String appVersionCode;

  private String osVersionCode;

  private String hardwareMake;

  private String hardwareModel;

  /**
   * The values are captured at construction, so toggling the dev or timing flag afterwards does
   * not change the chain built by this module. MyApplication.getInstance() must already be usable
   * when the module is created.
   */
  public KcaServiceModule() {
    isDevEnabled = MyApplication.getInstance().isDevEnabled();
    isDevTimingEnabled = MyApplication.getInstance().isDevTimingEnabled();
    appVersionCode = MyApplication.getInstance().getAppVersionCode();
    osVersionCode = MyApplication.getInstance().getOsVersionCode();
    hardwareMake = MyApplication.getInstance().getHardwareMake();
    hardwareModel = MyApplication.getInstance().getHardwareModel();
  }

  public KcaUrlService provideGrokUrlService(Context context, IAppConfig appConfig) {
    return new KcaUrlService(context, appConfig, R.raw.grok_urls);
  }

  public GrokResponseProcessor provideGrokResponseProcessor() {
    GrokResponseProcessor grokResponseProcessor = new GrokResponseProcessor();
    // Sets the processor's feed-item cache count to 50.
    grokResponseProcessor.setNumFeedItemsToCache(50);
    return grokResponseProcessor;
  }

  public KcaService provideKcaService(Context context, ICurrentProfileProvider currentProfileProvider, KcaUrlService urlService, ExecutorService executorService, VolleyRequestService volleyRequestService, RequestFactory requestFactory, GrokResponseProcessor grokResponseProcessor,  IAppConfig appConfig, AnalyticsReporter analyticsReporter) {
    // The four captured build and device strings go only into the innermost HTTP layer. Each later
    // statement wraps the current value, so the last wrapper applied is the object returned.
    KcaService kcaService = new HttpKcaService(appVersionCode, osVersionCode, hardwareMake, hardwareModel, volleyRequestService, requestFactory, urlService, grokResponseProcessor, appConfig, analyticsReporter);
    // The mocking layer sits directly around the HTTP layer, below every other wrapper, so only
    // the innermost calls reach it.
    if (isDevEnabled) {
      kcaService = new MockingKcaService(kcaService);
    }
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
    kcaService = new PiggybackKcaService(kcaService, currentProfileProvider, localBroadcastManager);
    kcaService = new CachingKcaService(kcaService);
    // The executor passed here is the one from provideExecutorService, so its thread count bounds
    // this layer.
    kcaService = new AsyncKcaService(kcaService, executorService);
    // Timing needs both flags. With both set, the order from outside in is Debug, Timing, Async,
    // Caching, Piggyback, Mocking, Http. With dev mode only, Timing is left out. With neither, the
    // chain is Async, Caching, Piggyback, Http.
    if (isDevEnabled) {
      if (isDevTimingEnabled) {
        kcaService = new TimingKcaService(kcaService);
      }
      kcaService = new DebugKcaService(kcaService, urlService);
    }
    return kcaService;
  }

  public ExecutorService provideExecutorService(IAppConfig appConfig) {
    // Executors.newFixedThreadPool throws IllegalArgumentException when the configured count is
    // zero or negative. For a value of 4, at most four tasks run at once and the rest wait in its
    // queue.
    return Executors.newFixedThreadPool(appConfig.getMaxResourceManagerThreads());
  }
}
