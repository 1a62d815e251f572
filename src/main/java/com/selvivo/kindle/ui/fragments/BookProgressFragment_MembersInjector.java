/*
 * Sets BookProgressFragment's two injected fields, one static method per field, each writing the
 * given value directly into that field on the passed instance.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class BookProgressFragment_MembersInjector  {
  public static void injectCurrentProfileProvider(BookProgressFragment instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectBundleSizeReporter(BookProgressFragment instance,
      BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }
}
