/*
 * Assigns the BundleSizeReporter dependency directly to the fragment's package-visible field.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.android.util.BundleSizeReporter;

public abstract class NotificationCenterFragment_MembersInjector {
  public static void injectBundleSizeReporter(NotificationCenterFragment instance,
      BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }
}
