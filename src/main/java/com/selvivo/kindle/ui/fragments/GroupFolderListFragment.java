/*
 * Shows one group's folders as a single auto-paginating section, with the group name as the
 * toolbar title while the view exists. newInstance stores the group URI and name as arguments.
 * onCreateView reads the name for the title, doAddSections passes both values to the section, and
 * onDestroyView clears the title.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.sections.GroupFolderAutoPaginatingSection;

public class GroupFolderListFragment extends SectionListFragment {
  public static GroupFolderListFragment newInstance(String groupUri, String groupName) {
    GroupFolderListFragment fragment = new GroupFolderListFragment();

    Bundle args = new Bundle();
    args.putString("group_uri", groupUri);
    args.putString("group_name", groupName);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The hosting activity must implement ToolbarController or this cast throws, and the arguments
    // must have been set through newInstance.
    String groupName = getArguments().getString("group_name");
    ((ToolbarController) getActivity()).setToolbarTitle(groupName);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  protected void doAddSections(final LoadingTaskService loadingTaskService) {
    // No request is made first, so the section is added synchronously and onSectionAddingFinished
    // follows at once.
    addSection(GroupFolderAutoPaginatingSection.newInstance(getArguments().getString("group_uri"), getArguments().getString("group_name")),
      true);
    onSectionAddingFinished();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ((ToolbarController) getActivity()).clearToolbarTitle();
  }

  @Override
  public String getAnalyticsPageName() {
    return AnalyticsPage.GROUP_FOLDERS.getPageName();
  }

  @Override
  public PageMetric getAnalyticsPageMetric() {
    return new PageMetricBuilder(getAnalyticsPageName())
      .build();
  }
}
