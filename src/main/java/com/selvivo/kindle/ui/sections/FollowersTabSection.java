/*
 * Lists the accounts that follow a profile, page by page, using the follow relationship over
 * incoming edges. Each page runs a SocialTask whose results are appended to a follower adapter
 * inside a merge adapter; the next-page token is passed to onPageLoaded. When the very first page
 * is empty, a message naming the profile owner, or a first-person one for the current user, is
 * shown in an empty-state adapter.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;

import com.amazon.kindle.grok.People;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.android.recyclerview.ToggleAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.EmptyAdapter;
import com.selvivo.kindle.adapters.FollowerAdapter;
import com.selvivo.kindle.analytics.AnalyticsComponent;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.SocialTask;
import com.selvivo.kindle.ui.fragments.PeopleTabbedFragment;
import com.selvivo.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowersTabSection extends AbstractSocialTabSection implements EmptyStateListener {
  /**
   * Holds the follower adapter added in onCreate; the empty-state adapter is appended to it later
   * when needed.
   */
  private MergeAdapter mergeAdapter = new MergeAdapter("FollowersAdapter");
  private FollowerAdapter followerAdapter;

  public static FollowersTabSection newInstance(String profileUri, String displayName) {
    FollowersTabSection followersTabSection = new FollowersTabSection();
    Bundle args = PeopleTabbedFragment.getPeoplePageArgs(profileUri, displayName);
    followersTabSection.setArguments(args);
    return followersTabSection;
  }

  @Override
  protected String getEdges() {
    // Incoming edges select accounts that follow this profile.
    return "inEdges";
  }

  @Override
  protected String getRelationshipType() {
    return "follow";
  }

  @Override
  protected void loadPage(String cursor, int pageIndex, LoadingTaskService taskService) {
    String profileUri = getArguments().getString("profile_uri");
    SocialTask socialTask = new SocialTask(createSocialRequest(cursor, profileUri), profileUri) {
      @Override
      public void onSocialLoaded(List socialProfiles, People people) {
        // An empty page with no followers loaded yet ends paging without calling onPageLoaded,
        // and shows the empty state instead.
        if (socialProfiles.isEmpty() && followerAdapter.getItemCount() == 0) {
          onAdapterEmpty();
        } else {
          // This branch also runs for an empty page when followers are already listed, so paging
          // continues with that page's token.
          followerAdapter.addAll(socialProfiles);
          onPageLoaded(people.getNextPageToken());
        }
      }
    };

    taskService.execute(socialTask);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter is created here, so onCreate must run before any loadPage call uses it.
    followerAdapter = new FollowerAdapter(new ArrayList<>(), getImageDownloader(),
            getActionService(), AnalyticsComponent.FOLLOWER_SECTION.getAnalyticsValue());
    mergeAdapter.addAdapter(followerAdapter);
  }

  @Override
  public void onAdapterEmpty() {
    String profileUri = getArguments().getString("profile_uri");
    String displayName = getArguments().getString("display_name");
    String emptyMessage = currentProfileProvider.isFirstPersonProfile(profileUri) ?
        ResUtils.getStringByResId(R.string.empty_state_followers) :
        ResUtils.getStringByResId(R.string.empty_state_3P_followers, displayName);
    // Each call appends a new empty-state adapter to the merge adapter.
    ToggleAdapter emptyAdapter = new EmptyAdapter(emptyMessage, R.drawable.ic_empty_friends);
    emptyAdapter.show(true);
    mergeAdapter.addAdapter(emptyAdapter);
  }

  @Override
  protected MergeAdapter createListAdapter() {
    return mergeAdapter;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pending page requests are cancelled when the section is destroyed.
    cancelAllTasks();
  }
}
