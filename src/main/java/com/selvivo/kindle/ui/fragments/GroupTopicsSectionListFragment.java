/*
 * Shows the discussion topics of one group folder as a header section and a topic list section,
 * plus a floating button for starting a new topic. The current user's membership in the group is
 * fetched first, and its result sets isGroupMember. The button's click handler reads that flag to
 * choose between opening the new-topic overlay and showing a non-member message.
 * currentProfileProvider is injected in onCreate and supplies the user ID that doAddSections
 * sends. The toolbar shows the group name from onViewCreated until onDestroyView.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.GroupMembership;
import com.amazon.kindle.restricted.webservices.grok.GetGroupMembershipRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.TextSection;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.sections.TopicListSection;
import com.selvivo.kindle.utils.UiUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class GroupTopicsSectionListFragment extends SectionListFragment {

  /**
   * All four values are stored as string arguments and read back by key in the methods below; the
   * Bundle is sized for exactly these four.
   */
  public static GroupTopicsSectionListFragment newInstance(String groupName, String groupUri, String folderUri, String groupFolderName) {
    GroupTopicsSectionListFragment fragment = new GroupTopicsSectionListFragment();

    Bundle args = new Bundle(4);
    args.putString("group_name", groupName);
    args.putString("group_uri", groupUri);
    args.putString("folder_uri", folderUri);
    args.putString("group_folder_name", groupFolderName);
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Package-private so the members injector can assign it; it stays null until onCreate runs the
   * injection.
   */
  ICurrentProfileProvider currentProfileProvider;
  /**
   * Only the membership callback sets this, so a tap before that callback runs, or after a request
   * that never succeeds, takes the non-member branch.
   */
  private boolean isGroupMember;

  public GroupTopicsSectionListFragment() {
    // The custom layout must contain R.id.floating_action_button, because onCreateView looks that
    // view up in the inflated hierarchy.
    super(new SectionListFragment.Builder()
            .withLayout(R.layout.topic_list_layout));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection has to happen here, before doAddSections reads currentProfileProvider.
    MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    FloatingActionButton fab = UiUtils.findViewById(view, R.id.floating_action_button);
    fab.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (isGroupMember) {
          // The clicked view's context is cast to NavigationListener, so the hosting activity must
          // implement that interface.
          NavigationListener navigationListener = (NavigationListener) v.getContext();
          navigationListener.navigateToOverlayWithAnimation(
            NewTopicFragment.newInstance(
              getArguments().getString("group_uri"),
              getArguments().getString("group_folder_name"),
              getArguments().getString("folder_uri")));

        } else {
          // Non-members get an explanatory message with a single dismiss button instead of the
          // new-topic screen.
          GoodDialogBuilderFactory.makeDialogBuilder(getActivity())
            .setMessage(R.string.create_topic_non_member_message)
            .setPositiveButton(R.string.dismiss, null)
            .show();
        }
      }
    });

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    String groupName = getArguments().getString("group_name");
    ((ToolbarController) getActivity()).setToolbarTitle(groupName);
  }

  @Override
  protected void doAddSections(final LoadingTaskService tasks) {
    // The membership request pairs the group's bare ID, parsed from its URI, with the current
    // user's ID.
    String id = GrokResourceUtils.parseIdFromURI(getArguments().getString("group_uri"));
    GetGroupMembershipRequest groupMembershipRequest =
      new GetGroupMembershipRequest(id, currentProfileProvider.getGoodreadsUserId());
    
    tasks.execute(new SingleTask(groupMembershipRequest) {
      @Override
      public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
        GroupMembership membership = (GroupMembership) response.getGrokResource();
        // Only the MEMBER status sets the flag; every other status leaves the button in its
        // non-member behavior.
        isGroupMember = (membership.getMemberhsipStatus() == GroupMembership.MembershipStatus.MEMBER);

        // The header shows the folder name from the arguments, and both sections are added inside
        // this callback, so the list appears only after membership has been resolved.
        addSection(TextSection.newInstance(R.layout.topic_list_header, getArguments().getString("group_folder_name")), true);
        addSection(TopicListSection.newInstance(getArguments().getString("group_uri"),
          getArguments().getString("folder_uri"), getArguments().getString("group_folder_name")), true);
        onSectionAddingFinished();

        return null;
      }
    });
  }

  @Override
  public void onDestroyView() {
    // Clears the title set in onViewCreated.
    super.onDestroyView();
    ((ToolbarController) getActivity()).clearToolbarTitle();
  }

  @Override
  public String getAnalyticsPageName() {
    return AnalyticsPage.DISCUSSION.getPageName();
  }

  @Override
  public PageMetric getAnalyticsPageMetric() {
    return new PageMetricBuilder(AnalyticsPage.DISCUSSION)
      .subPage(AnalyticsSubPage.HOME)
      .build();
  }
}
