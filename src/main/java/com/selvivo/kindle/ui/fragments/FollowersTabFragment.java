/*
 * The followers tab: newInstance stores the profile URI and display name as fragment arguments.
 * doAddSections reads them back to add the followers count section and then the followers list.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;

import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.sections.FollowersTabSection;
import com.selvivo.kindle.ui.sections.PeopleCountsSection;
import com.selvivo.kindle.utils.StringUtils;

/** The followers tab of PeopleTabbedFragment: the counts, then the followers list. */
public class FollowersTabFragment extends FriendsTabBaseFragment {

  public static FollowersTabFragment newInstance(String profileUri, String displayName) {
    FollowersTabFragment fragment = new FollowersTabFragment();
    fragment.setArguments(PeopleTabbedFragment.getPeoplePageArgs(profileUri, displayName));
    return fragment;
  }

  @Override
  public void doAddSections(LoadingTaskService loadingTaskService) {
    // These keys must match the ones getPeoplePageArgs writes, and the arguments must be set, so
    // the fragment should be created through newInstance.
    String profileUri = getArguments().getString("profile_uri");
    addSection(PeopleCountsSection.newInstance(profileUri, PeopleCountsSection.Type.FOLLOWERS), true);
    addSection(FollowersTabSection.newInstance(profileUri, getArguments().getString("display_name")), true);
    onSectionAddingFinished();
  }

  @Override
  public String getAnalyticsPageName() {
    // The analytics name gets its first- or third-person suffix depending on whether the URI is
    // the current user's profile.
    return StringUtils.suffixFirstOrThirdPerson("Followers",
        currentProfileProvider.isFirstPersonProfile(getArguments().getString("profile_uri")));
  }
}
