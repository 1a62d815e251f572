package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Group;
import com.amazon.kindle.grok.UserGroupsList;
import com.amazon.kindle.restricted.webservices.grok.GetGroupRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.GetUserGroupsListRequest;
import com.selvivo.android.recyclerview.ConcreteViewHolder;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.fragments.GroupSectionListFragment;
import com.selvivo.kindle.ui.fragments.GroupsListFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.widgets.GroupProgressView;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.HttpResponseUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.GroupsUtils;
import com.selvivo.util.ResUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Displays Profile Groups section tab
 */
public class ProfileGroupsSection extends Section<ProfileGroupsSection.Adapter> {
  /**
   * Filled by injection in onCreate through ProfileGroupsSection_MembersInjector, so these stay
   * null until onCreate has run and must not be read earlier.
   */
  ICurrentProfileProvider currentProfileProvider;
  ImageDownloader imageDownloader;
  AnalyticsReporter analyticsReporter;

  /**
   * Holds at most three Group objects fetched by the batch task. The adapter reads it when it
   * builds the content view, so it must be filled before onSectionDataLoaded(true) is called.
   */
  private List groupList = new LinkedList();

  private final Adapter adapter = new Adapter();
  /**
   * Total number of groups taken from the response headers, not the length of groupList. It drives
   * the heading plural, the empty state and whether "See more" appears.
   */
  private int totalGroupNumber;

  /**
   * Both values go into the arguments bundle so they survive fragment re-creation. Every later
   * read uses the keys "profile_uri" and "display_name".
   */
  public static ProfileGroupsSection newInstance(String profileUri, String displayName){
    ProfileGroupsSection profileGroupsSection = new ProfileGroupsSection();
    Bundle arguments = new Bundle();
    arguments.putString("profile_uri", profileUri);
    arguments.putString("display_name", displayName);
    profileGroupsSection.setArguments(arguments);
    return profileGroupsSection;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
  }

  @Override
  protected void startDataLoad(SectionTaskService taskService) {
    String profileUri = getArguments().getString("profile_uri");
    // Another user's profile may be private, so a one-item friend query is sent first to probe for
    // access before the group list is requested.
    if (!currentProfileProvider.isFirstPersonProfile(profileUri)) {
      // 1st approach to check private: only check 403 PermissionDenied
      GetSocialRequest getSocialRequest = new GetSocialRequest(
          "goodreads",
          GrokResourceUtils.parseIdFromURI(profileUri),
          "outEdges");
      getSocialRequest.setRelationshipTypes(
          Collections.singletonList("friend"));
      getSocialRequest.setLimit(1);
      getSocialRequest.setSectionName(getClass().getSimpleName());

      SingleTask taskPrivateCheck = new SingleTask(getSocialRequest) {
        @Override
        public TaskChainResult onSuccess(KcaResponse response) {
          int httpStatusCode = response.getHttpStatusCode();
          // A 403 reaches this branch only because setAdditionalSuccessfulCodes(403) is set below.
          // Returning null ends the chain, so no group request is made and the section loads as
          // not-successful.
          if(httpStatusCode == 403) {
            // Checked private, no more action (but may update the "Empty" image accordingly)
            onSectionDataLoaded(false);
            return null;
          }else{
            // Not private, then request for actual group list
            return new TaskChainResult(createDataLoadingTask());
          }
        }
      };
      // The 403 code is added as successful so that it can be handled here instead of failing the task
      taskPrivateCheck.setAdditionalSuccessfulCodes(403);
      taskService.execute(taskPrivateCheck);
    } else {
      // if it is first person page, the current owner has already not blocked me and the visiting should be fine.
      taskService.execute(createDataLoadingTask());
    }
  }

  private SingleTask createDataLoadingTask() {
    String profileUri = getArguments().getString("profile_uri");
    String sectionName = getClass().getSimpleName();
    // get group list. Here UserGroupsList just provides the list of all group Ids.
    // Details for each group will be requested in subsequent batch request.
    List<String> privacyTypes = GroupsUtils.returnPrivacyTypeListForProfile(currentProfileProvider, profileUri);
    GetUserGroupsListRequest getUserGroupsListRequest =
            new GetUserGroupsListRequest(
                    GrokResourceUtils.parseIdFromURI(profileUri), null, privacyTypes);

    // Only the first page of ids is fetched. The true total still comes from the headers, which is
    // why setReturnHeaders(true) follows.
    getUserGroupsListRequest.setLimit(GroupsListSection.FIRST_PAGE_SIZE);
    getUserGroupsListRequest.setReturnHeaders(true);
    getUserGroupsListRequest.setSectionName(sectionName);

    return new SingleTask(getUserGroupsListRequest) {
      @Override
      public TaskChainResult onSuccess(KcaResponse response) {
        final UserGroupsList userGroupsList =
            (UserGroupsList) response.getGrokResource();
        totalGroupNumber = HttpResponseUtils.getCollectionSize(response);
        // The empty flag must be set before the adapter asks for a view type, which happens after
        // onSectionDataLoaded. A total of 0 or a negative value both count as empty.
        adapter.isEmpty = (totalGroupNumber <= 0);
        // Create 3 GetGroupRequests, or less if less group to show
        List<GetGroupRequest> requests = new ArrayList<GetGroupRequest>();
        // Caps detail requests at three. For example, a total of 7 gives three requests and a "See
        // more" button, while a total of 2 gives two requests. This assumes the returned id array
        // holds at least min(3, total) entries.
        for(int i = 0; i < 3 && i < totalGroupNumber; i++){
          GetGroupRequest getGroupRequest =
                  new GetGroupRequest(GrokResourceUtils.parseIdFromURI(userGroupsList.getUserGroupList()[i]));
          getGroupRequest.setSectionName(sectionName);
          requests.add(getGroupRequest);
        }
        // Create the batch task for the group requests
        BatchTask getGroupBatchTask = new BatchTask(requests){
          @Override
          public TaskChainResult onResponse(Map map, boolean b) {
            // The loop walks the request list rather than the map so that groups keep the order of
            // the id list. Responses whose resource is null are skipped, so fewer than three
            // groups may be shown.
            for(GetGroupRequest request : requests) {
              KcaResponse kcaResponse = (KcaResponse) map.get(request);
              Group group = (Group) kcaResponse.getGrokResource();
              if (group != null) {
                groupList.add(group);
              }
            }
            // Load data with the list if loading is complete
            // Can be the empty state if list is empty
            onSectionDataLoaded(true);
            return new TaskChainResult(null, groupList);
          }
        };
        // Chain the batch task
        return new TaskChainResult(getGroupBatchTask);
      }
    };
  }

  @Override
  public Adapter getAdapter() {
    return this.adapter;
  }

  /**
   * Always exposes exactly one item, a whole prebuilt section view. All the work happens in
   * onCreateViewHolder, and binding does nothing.
   */
  class Adapter extends RecyclerView.Adapter<ConcreteViewHolder> {
    private boolean isEmpty = false;
    /*
     * EMPTY_STATE: The section that will be displayed if the groups data is empty.
     *               It shows the empty message, e.g. "<name> doesn't belong to any Groups yet"
     * CONTENT_STATE: The section that will be displayed if there is group data. It shows:
     *               * Title will be "Groups"
     *               * The groups display with profile image, including group image, name and description
     *               * If current owner is a member of more than 3 groups, show a “See more” button in the footer
     */
    private int EMPTY_STATE = 0;
    private int CONTENT_STATE = 1;

    @Override
    public ConcreteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(viewType == EMPTY_STATE ?
          R.layout.empty_groups_section : R.layout.profile_groups_section, parent, false);
      // Both layouts must contain profile_groups_heading, because the heading is set before the
      // branch on view type.
      final String groupHeadingText = ResUtils.getQuantityString(
          R.plurals.groups_section_header, totalGroupNumber, totalGroupNumber);
      ((TextView) UiUtils.findViewById(v, R.id.profile_groups_heading))
          .setText(groupHeadingText);
      if(viewType == EMPTY_STATE){
        String profileUri = getArguments().getString("profile_uri");
        boolean isFirstPerson = currentProfileProvider.isFirstPersonProfile(profileUri);
        String displayName = getArguments().getString("display_name");
        final String text = isFirstPerson ?
                getString(R.string.empty_groups_message_first_person) :
                getString(R.string.empty_groups_message_third_person, displayName);
        ((TextView) UiUtils.findViewById(v, R.id.empty_group_message)).setText(text);
      } else{
        createContentView(v);
      }

      return new ConcreteViewHolder(v);
    }

    private View createContentView(final View contentView){
      // Add group view to "profile_groups_item_view"
      ViewGroup container = (ViewGroup)  UiUtils.findViewById(contentView,R.id.profile_groups_item_view);
      // The first item has its background removed, and every item after it keeps the layout's
      // background.
      boolean isFirstIteration = true;
      for (Group group: (List<Group>) groupList) {
        final View groupView = createGroupItemView(container, group, isFirstIteration);
        container.addView(groupView);
        isFirstIteration = false;
      }
      // The test uses the total count, not groupList.size(), so the button shows whenever the user
      // has more groups than the three previewed.
      if(totalGroupNumber > 3){
        final Button seeMoreButton = (Button) contentView.findViewById(R.id.profile_groups_see_more);
        seeMoreButton.setVisibility(View.VISIBLE);
        final String profileUri = getArguments().getString("profile_uri");
        final String profileName = getArguments().getString("display_name");
        final boolean isFirstPerson = currentProfileProvider.isFirstPersonProfile(profileUri);
        final String seeMoreButtonText;
        if (isFirstPerson) {
          seeMoreButtonText = getString(R.string.see_all_firstperson_groups);
        } else {
          seeMoreButtonText = getString(R.string.see_all_thirdperson_groups, profileName);
        }
        seeMoreButton.setText(seeMoreButtonText);
        AccessibilityUtils.setContentDescriptionAsButton(seeMoreButton, seeMoreButtonText);

        seeMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A null title is passed for the current user's own profile, while other profiles
              // get a title that includes their display name.
              String groupsListTitle = !currentProfileProvider.isFirstPersonProfile(profileUri) ?
                      getString(R.string.groups_list_title, profileName) : null;

              if (profileUri != null) {
                // send event to navigation listener
                GroupsListFragment groupsListFragment = GroupsListFragment.newInstance(profileUri, groupsListTitle);
                ((NavigationListener)getActivity()).navigateTo(groupsListFragment);
              }
            }
        });
      }
      return contentView;
    }

    private View createGroupItemView(ViewGroup parent, final Group group, boolean isFirstIteration){
      View rootView = LayoutInflater.from(getActivity()).inflate(
              R.layout.profile_group_list_item, parent, false);
      // The activity is cast once when the item is built, so the hosting activity must implement
      // NavigationListener.
      final NavigationListener navigationListener = (NavigationListener) getActivity();
      rootView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GroupSectionListFragment groupSectionListFragment = GroupSectionListFragment.newInstance(group.getGroupUri());
          navigationListener.navigateTo(groupSectionListFragment);
        }
      });
      if (isFirstIteration) rootView.setBackground(null);
      // The content description joins the title and description with no separator. Both must be
      // non-null, or concat throws.
      rootView.setContentDescription(group.getTitle().concat(group.getDescription()));
      ((TextView) UiUtils.findViewById(rootView, R.id.title))
              .setText(group.getTitle());
      ((TextView) UiUtils.findViewById(rootView, R.id.description))
              .setText(group.getDescription());
      ((GroupProgressView) UiUtils.findViewById(rootView, R.id.group_image))
              .loadImage(parent.getContext(), group.getImageUrl(), imageDownloader, ImageConfigFactory.SMALL.imageConfig);
      return rootView;
    }

    @Override
    public void onBindViewHolder(ConcreteViewHolder holder, int position) {
      // nothing to do, view is already built
    }

    @Override
    public int getItemCount() {
      return 1;
    }

    @Override
    public int getItemViewType(int position) {
      if(isEmpty){
        return EMPTY_STATE;
      } else{
        return CONTENT_STATE;
      }
    }
  }
}
