/*
 * Assigns an ICurrentProfileProvider to a GroupFolderSection's package-visible
 * currentProfileProvider field, which startDataLoad reads.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class GroupFolderSection_MembersInjector {

    public static void injectCurrentProfileProvider(GroupFolderSection instance, ICurrentProfileProvider currentProfileProvider) {
        instance.currentProfileProvider = currentProfileProvider;
    }
}
