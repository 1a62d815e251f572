/*
 * Sets the user-targeting fetcher and the bundle-size reporter on a SectionListFragment by writing
 * its fields directly, one field per static method.
 */
package com.selvivo.kindle.ui.fragments.sectionlist;

import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.utils.UserTargetingFetcher;

public abstract class SectionListFragment_MembersInjector {

  public static void injectUserTargetingFetcher(SectionListFragment instance, UserTargetingFetcher userTargetingFetcher) {
    instance.userTargetingFetcher = userTargetingFetcher;
  }

  public static void injectBundleSizeReporter(SectionListFragment instance, BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }
}
