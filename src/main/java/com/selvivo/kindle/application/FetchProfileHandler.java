/*
 * Callback for a profile fetch: subclasses must implement onSuccess, and handleException does
 * nothing by default.
 */
package com.selvivo.kindle.application;

import com.amazon.kindle.grok.Profile;

public abstract class FetchProfileHandler {
  public abstract void onSuccess(Profile profile);

  public void handleException() {}
}
