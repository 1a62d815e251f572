/*
 * Supplies the HTTP request stack: a request queue over an authenticated HTTP stack, a request
 * service over that queue, and a RequestFactory chosen by the current profile. The queue and the
 * service each receive extra wrappers when the dev flag, read once at construction, is set. The
 * service method takes the queue, so whatever wrapping the queue received is seen through the
 * service.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.http.AuthenticatedHttpStack;
import com.selvivo.http.CountingRequestQueue;
import com.selvivo.http.DetroitVolleyRequestService;
import com.selvivo.http.IRequestQueue;
import com.selvivo.http.RequestFactory;
import com.selvivo.http.RequestQueueWrapper;
import com.selvivo.http.TimingVolleyRequestService;
import com.selvivo.http.VolleyRequestService;
import com.selvivo.http.VolleyRequestServiceImpl;
import com.selvivo.kindle.application.DebugAppConfig;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;

public class VolleyRequestModule {
  private boolean isDevEnabled;

  private boolean isDevTimingEnabled;

  /**
   * Flags are captured once, so later changes to the application's dev settings do not alter
   * queues or services built by this module.
   */
  public VolleyRequestModule() {
    isDevEnabled = MyApplication.getInstance().isDevEnabled();
    isDevTimingEnabled = MyApplication.getInstance().isDevTimingEnabled();
  }

  public IRequestQueue provideRequestQueue(Context appContext, AuthenticatedHttpStack authenticatedHttpStack) {
    IRequestQueue requestQueue = new RequestQueueWrapper(appContext, authenticatedHttpStack);
    // In dev mode the queue is wrapped once for counting. Without dev mode the plain wrapper over
    // the authenticated stack is returned.
    if (isDevEnabled) {
      requestQueue = new CountingRequestQueue(requestQueue);
    }
    return requestQueue;
  }

  public VolleyRequestService provideVolleyRequestService(IRequestQueue requestQueue, DebugAppConfig debugAppConfig) {
    VolleyRequestService volleyRequestService = new VolleyRequestServiceImpl(requestQueue);
    // With dev and timing both on, the order from outside in is Detroit, Timing, Impl. With dev
    // only it is Detroit, Impl. With neither it is the bare Impl. The timing flag is ignored
    // unless dev mode is on.
    if (isDevEnabled) {
      if (isDevTimingEnabled) {
        volleyRequestService = new TimingVolleyRequestService(volleyRequestService);
      }
      volleyRequestService = new DetroitVolleyRequestService(debugAppConfig, volleyRequestService);
    }
    return volleyRequestService;
  }

  public RequestFactory provideRequestFactory(ICurrentProfileProvider currentProfileProvider) {
    // The choice is made once per call, so a RequestFactory built before impersonation starts or
    // stops keeps its original form. An impersonating profile gets its directed ID plus two fixed
    // string arguments, while every other profile gets the no-argument factory.
    if (currentProfileProvider.isImpersonating()) {
      return new RequestFactory(
        currentProfileProvider.getDirectedID(), "1a", "dsn");
    } else {
      return new RequestFactory();
    }
  }
}
