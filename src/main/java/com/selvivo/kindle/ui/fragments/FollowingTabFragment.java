/*
 * The following tab: newInstance stores the profile URI and display name as fragment arguments.
 * doAddSections reads them back to add the following count section and then the list of followed
 * people.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;

import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.sections.FollowingTabSection;
import com.selvivo.kindle.ui.sections.PeopleCountsSection;
import com.selvivo.kindle.utils.StringUtils;

/** The following tab of PeopleTabbedFragment: the counts, then the following list. */
public class FollowingTabFragment extends FriendsTabBaseFragment {

  public static FollowingTabFragment newInstance(String profileUri, String displayName) {
    FollowingTabFragment fragment = new FollowingTabFragment();
    fragment.setArguments(PeopleTabbedFragment.getPeoplePageArgs(profileUri, displayName));
    return fragment;
  }

  @Override
  public void doAddSections(LoadingTaskService loadingTaskService) {
    // These keys must match the ones getPeoplePageArgs writes, and the arguments must be set, so
    // the fragment should be created through newInstance.
    String profileUri = getArguments().getString("profile_uri");
    addSection(PeopleCountsSection.newInstance(profileUri, PeopleCountsSection.Type.FOLLOWING), true);
    addSection(FollowingTabSection.newInstance(profileUri, getArguments().getString("display_name")), true);
    onSectionAddingFinished();
  }

  @Override
  public String getAnalyticsPageName() {
    // The analytics name gets its first- or third-person suffix depending on whether the URI is
    // the current user's profile.
    return StringUtils.suffixFirstOrThirdPerson("Following",
        currentProfileProvider.isFirstPersonProfile(getArguments().getString("profile_uri")));
  }
}
