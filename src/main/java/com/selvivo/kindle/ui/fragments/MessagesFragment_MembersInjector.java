/*
 * Assigns the given BundleSizeReporter straight to the bundleSizeReporter field of a
 * MessagesFragment, with no checks.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.android.util.BundleSizeReporter;

public abstract class MessagesFragment_MembersInjector {
  public static void injectBundleSizeReporter(MessagesFragment instance,
      BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }
}
