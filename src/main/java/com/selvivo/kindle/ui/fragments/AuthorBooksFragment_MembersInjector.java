/*
 * Assigns the BundleSizeReporter dependency directly to the fragment's package-visible field
 * during injection.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.android.util.BundleSizeReporter;

public abstract class AuthorBooksFragment_MembersInjector {
  public static void injectBundleSizeReporter(AuthorBooksFragment instance,
      BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }
}
