/*
 * Assigns a BundleSizeReporter to a FriendsTabSection's package-visible bundleSizeReporter field.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.android.util.BundleSizeReporter;

public abstract class FriendsTabSection_MembersInjector {

    public static void injectBundleSizeReporter(FriendsTabSection instance, BundleSizeReporter bundleSizeReporter) {
        instance.bundleSizeReporter = bundleSizeReporter;
    }
}
