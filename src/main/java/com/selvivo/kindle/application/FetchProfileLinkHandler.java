/*
 * Callback for a link fetch: subclasses implement onSuccess, which receives a task and its
 * response, and handleException does nothing by default.
 */
package com.selvivo.kindle.application;

import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;

public abstract class FetchProfileLinkHandler {

  public abstract void onSuccess(KcaSingleTask t, KcaResponse r);

  public void handleException() {}
}
