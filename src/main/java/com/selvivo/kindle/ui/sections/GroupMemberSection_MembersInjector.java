/*
 * Sets the injected profile provider on a GroupMemberSection by writing its package-visible field
 * directly.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class GroupMemberSection_MembersInjector {
    public static void injectCurrentProfileProvider(
        GroupMemberSection instance, ICurrentProfileProvider currentProfileProvider) {
        instance.currentProfileProvider = currentProfileProvider;
    }
}
