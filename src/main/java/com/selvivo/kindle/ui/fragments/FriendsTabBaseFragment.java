/*
 * Shows a friends list for the profile passed in the fragment arguments, plus a floating action
 * button that opens a friend-finding screen. onCreateView sets the button's icon and click
 * handler. doAddSections reads "profile_uri" and "display_name" from the arguments and adds a
 * counts section followed by a friends section. The same profile URI sets the analytics page name
 * and decides whether showActionButton reveals the button, which it does only for the first-person
 * profile.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.listeners.ActionButtonListener;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.sections.FriendsTabSection;
import com.selvivo.kindle.ui.sections.PeopleCountsSection;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FriendsTabBaseFragment extends SectionListFragment implements ActionButtonListener {

  public FriendsTabBaseFragment() {
    // The layout provides the floating_action_button view that onCreateView and the show and hide
    // methods look up.
    super(new SectionListFragment.Builder().withLayout(R.layout.fff_fab_tab_layout));
  }


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    FloatingActionButton act = UiUtils.findViewById(view, R.id.floating_action_button);
    act.setImageResource(getActionIcon());
    act.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onActionButtonClicked();
      }
    });
    return view;
  }

  @Override
  public void doAddSections(LoadingTaskService loadingTaskService) {
    // Arguments must be set before sections load, because both keys are read without a null check.
    final String profileUri = getArguments().getString("profile_uri");
    final String displayName = getArguments().getString("display_name");

    addSection(PeopleCountsSection.newInstance(profileUri, PeopleCountsSection.Type.FRIENDS), true);
    addSection(FriendsTabSection.newInstance(profileUri, displayName), true);
    // Marks the end of section setup once both sections have been added.
    onSectionAddingFinished();
  }

  @Override public String getAnalyticsPageName() {
    final String profileUri = getArguments().getString("profile_uri");
    final boolean is1pProfile = currentProfileProvider.isFirstPersonProfile(profileUri);
    // The page name is "Friends" with a suffix chosen by whether the profile is the viewer's own.
    return StringUtils.suffixFirstOrThirdPerson("Friends", is1pProfile);
  }

  @Override public PageMetric getAnalyticsPageMetric() {
    return new PageMetricBuilder(getAnalyticsPageName()).build();
  }

  @Override
  protected boolean shouldReportPageView() {
    // Returning false takes this fragment out of the base class's page-view reporting.
    return false;
  }

  @Override
  public void showActionButton() {
    // Returns early when the fragment is detached, since the button is found through the activity.
    if (getActivity() == null) return;
    // Only show action button on 1p profile.
    final String profileUri = getArguments().getString("profile_uri");
    if (!currentProfileProvider.isFirstPersonProfile(profileUri)) {
      return;
    }
    // The lookup searches the activity's whole view hierarchy, so a missing button just leaves
    // nothing to show.
    final View view = UiUtils.findViewById(getActivity(), R.id.floating_action_button);
    if (view != null) {
      view.setVisibility(View.VISIBLE);
      view.setFocusable(true);
    }
  }

  @Override
  public void hideActionButton() {
    // Hides the button for any profile, whereas showing it depends on the profile check.
    final View view = UiUtils.findViewById(getActivity(), R.id.floating_action_button);
    if (view != null) {
      view.setVisibility(View.GONE);
    }
  }

  /**
   * The host activity is cast to NavigationListener, so it must implement that interface.
   */
  public void onActionButtonClicked() {
    ((NavigationListener) getActivity()).navigateTo(FindFriendsFragment.newInstance());

  }

  @Override
  public int getActionIcon() {
    return R.drawable.ic_add_friend;
  }
}
