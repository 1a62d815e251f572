/*
 * Builds the group privacy access types a profile may choose from: every type from
 * GroupPrivacyAccessType for the first-person profile, otherwise only PUBLIC, RESTRICTED and
 * PRIVATE, in that order.
 */
package com.selvivo.util;

import com.amazon.kindle.restricted.grok.GroupPrivacyAccessType;
import com.selvivo.kindle.application.ICurrentProfileProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupsUtils {

    public static List returnPrivacyTypeListForProfile(ICurrentProfileProvider profileProvider, String profileId) {
        List list = new ArrayList();
        if (profileProvider.isFirstPersonProfile(profileId)) {
            // The returned list replaces the empty one made above instead of being added to it.
            list = GroupPrivacyAccessType.returnAllTypes();
        } else {
            list.add(GroupPrivacyAccessType.PUBLIC);
            list.add(GroupPrivacyAccessType.RESTRICTED);
            list.add(GroupPrivacyAccessType.PRIVATE);
        }
        return list;
    }

}
