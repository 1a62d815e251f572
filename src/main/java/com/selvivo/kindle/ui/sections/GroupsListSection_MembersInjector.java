/*
 * Sets the injected profile provider on a GroupsListSection by assigning its package-visible
 * field.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class GroupsListSection_MembersInjector {
    public static void injectCurrentProfileProvider(
        GroupsListSection instance, ICurrentProfileProvider currentProfileProvider) {
        instance.currentProfileProvider = currentProfileProvider;
    }
}
