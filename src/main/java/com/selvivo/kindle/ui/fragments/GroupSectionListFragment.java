/*
 * Builds a group's main page by fetching the group first and then adding its info, member,
 * description, about and folder sections in that order. onAttach copies the group URI from the
 * arguments into a field that the request and the analytics metric both read. It must therefore
 * run before doAddSections and getAnalyticsPageMetric. The sections exist only once the request
 * succeeds, and the success callback is where onSectionAddingFinished is reported.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Group;
import com.amazon.kindle.restricted.webservices.grok.GetGroupRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.sections.GroupAboutSection;
import com.selvivo.kindle.ui.sections.GroupDescriptionSection;
import com.selvivo.kindle.ui.sections.GroupFolderSection;
import com.selvivo.kindle.ui.sections.GroupInfoSection;
import com.selvivo.kindle.ui.sections.GroupMemberSection;
import com.selvivo.kindle.utils.BundleUtils;

public class GroupSectionListFragment extends SectionListFragment {
  /**
   * Set in onAttach from the arguments and null before that.
   */
  private String groupUri;

  public static GroupSectionListFragment newInstance(String groupUri) {
    GroupSectionListFragment result = new GroupSectionListFragment();
    result.setArguments(BundleUtils.singletonBundle("group_uri", groupUri));
    return result;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    groupUri = getArguments().getString("group_uri");
  }

  @Override
  protected void doAddSections(LoadingTaskService loadingService) {
    // The request takes the bare ID parsed from the stored URI, not the URI itself.
    final GetGroupRequest request = new GetGroupRequest(GrokResourceUtils.parseIdFromURI(groupUri));

    loadingService.execute(new SingleTask(request) {
      @Override
      public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
        // The response resource is cast to Group, so anything else makes this callback throw
        // ClassCastException.
        Group group = (Group) response.getGrokResource();
        addSection(GroupInfoSection.newInstance(group), true);
        addSection(GroupMemberSection.newInstance(group.getGroupUri()), false);
        addSection(GroupDescriptionSection.newInstance(group.getDescription()), false);
        addSection(GroupAboutSection.newInstance(group), false);
        // The folder section gets the stored URI rather than group.getGroupUri(), along with the
        // group's title, adult-only flag and privacy access type.
        addSection(GroupFolderSection.newInstance(groupUri, group.getTitle(), group.isAdultsOnly(), group.getPrivacyAccessType()), false);

        // Completion is reported only here, after all five sections have been added, so it depends
        // on the request succeeding.
        onSectionAddingFinished();
        return null;
      }
    });
  }

  @Override
  public String getAnalyticsPageName() {
    return AnalyticsPage.GROUP.getPageName();
  }

  @Override
  public PageMetric getAnalyticsPageMetric() {
    // pageTypeID ties the metric to this group's URI, so it relies on onAttach having already run.
    return new PageMetricBuilder(AnalyticsPage.GROUP)
        .subPage(AnalyticsSubPage.SHOW)
        .pageTypeID(groupUri)
        .build();
  }

}
