/*
 * Static helpers that assign FeedSectionedFragment's two package-visible injected fields from
 * given values. Each method sets exactly one field and does nothing else.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.weblab.WeblabManager;

public abstract class FeedSectionedFragment_MembersInjector {
    public static void injectPreferenceManager(FeedSectionedFragment feedSectionedFragment, PreferenceManager preferenceManager) {
        feedSectionedFragment.preferenceManager = preferenceManager;
    }

    public static void injectInjectedWeblabManager(FeedSectionedFragment feedSectionedFragment, WeblabManager weblabManager) {
        feedSectionedFragment.injectedWeblabManager = weblabManager;
    }
}
