/*
 * Assigns the profile provider directly into the fragment's package-private field, outside its
 * constructor.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.application.ICurrentProfileProvider;

/**
 * Injects {@link ICurrentProfileProvider} into a {@link RnRBaseFragment}.
 */
public abstract class RnRBaseFragment_MembersInjector {
    public static void injectCurrentProfileProvider(RnRBaseFragment instance, ICurrentProfileProvider currentProfileProvider) {
        instance.currentProfileProvider = currentProfileProvider;
    }
}
