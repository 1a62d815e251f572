/*
 * Assigns a given PreferenceManager straight into an existing UnlinkedCheck's package-visible
 * preferenceManager field.
 */
package com.selvivo.kindle.utils;

import com.selvivo.android.util.PreferenceManager;

public abstract class UnlinkedCheck_MembersInjector {
    public static void injectPreferenceManager(UnlinkedCheck instance, PreferenceManager preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }

}
