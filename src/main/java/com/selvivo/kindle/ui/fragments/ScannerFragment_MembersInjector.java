/*
 * Writes a ScannerFragment's bundleSizeReporter and booksDal fields through static setters, each a
 * plain assignment.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.dataaccess.ScannedBooksDal;

public abstract class ScannerFragment_MembersInjector {
  public static void injectBundleSizeReporter(ScannerFragment instance,
      BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }

  public static void injectBooksDal(ScannerFragment instance, ScannedBooksDal booksDal) {
    // Null is not rejected here; the field simply takes whatever value is passed.
    instance.booksDal = booksDal;
  }
}
