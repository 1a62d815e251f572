/*
 * Writes the bundle size reporter straight into a SearchFragment's package-visible field.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.android.util.BundleSizeReporter;

public abstract class SearchFragment_MembersInjector {
  public static void injectBundleSizeReporter(SearchFragment instance,
      BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }
}
