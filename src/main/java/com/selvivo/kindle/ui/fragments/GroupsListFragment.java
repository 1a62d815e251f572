/*
 * Lists a profile's groups in one section and sets the toolbar title. onResume chooses the title
 * on every resume. It uses the fixed groups-list string when the provider reports a first-person
 * profile, and otherwise the page title passed to newInstance. doAddSections adds the section
 * without any request first, and onDestroyView clears the title.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;

import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.sections.GroupsListSection;

public class GroupsListFragment extends SectionListFragment {

  public static GroupsListFragment newInstance(String profileUri, String pageTitle) {
    GroupsListFragment fragment = new GroupsListFragment();

    Bundle args = new Bundle();
    args.putString("profile_uri", profileUri);
    args.putString("page_title", pageTitle);
    fragment.setArguments(args);

    return fragment;
  }

  public GroupsListFragment() {
    // Uses the builder's defaults, with no custom layout.
    super(new SectionListFragment.Builder());
  }

  @Override
  public void onResume() {
    super.onResume();
    final String title;
    // currentProfileProvider is not declared here, so it comes from SectionListFragment. The
    // branch depends on whose profile the stored URI names.
    if (currentProfileProvider.isFirstPersonProfile(getArguments().getString("profile_uri"))) {
      // For example, the user's own profile shows the groups_list_page string even when a page
      // title was passed in.
      title = getString(R.string.groups_list_page);
    } else {
      title = getArguments().getString("page_title");
    }
    ((ToolbarController) getActivity()).setToolbarTitle(title);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ((ToolbarController) getActivity()).clearToolbarTitle();
  }

  @Override
  protected void doAddSections(final LoadingTaskService tasks) {
    addSection(GroupsListSection.newInstance(getArguments().getString("profile_uri")), true);
    onSectionAddingFinished();
  }

  @Override
  public String getAnalyticsPageName() {
    return AnalyticsPage.GROUP.getPageName();
  }

  @Override
  public PageMetric getAnalyticsPageMetric() {
    return new PageMetricBuilder(AnalyticsPage.GROUP)
      .subPage(AnalyticsSubPage.HOME)
      .build();
  }
}
