/*
 * Lists the accounts a profile follows, page by page, using the follow relationship over outgoing
 * edges. A ProfileTask loads each page, and its profiles are appended to a FriendsFollowingAdapter
 * inside a merge adapter before the next-page token goes to onPageLoaded. When no accounts are
 * listed at all, an empty-state adapter with a first-person or named message is appended.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;

import com.amazon.kindle.grok.GrokCollection;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.android.recyclerview.ToggleAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.EmptyAdapter;
import com.selvivo.kindle.adapters.FriendsFollowingAdapter;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.ProfileTask;
import com.selvivo.kindle.ui.fragments.PeopleTabbedFragment;
import com.selvivo.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowingTabSection extends AbstractSocialTabSection implements EmptyStateListener {
  /**
   * Holds the following adapter added in onCreate and, when nothing is listed, the empty-state
   * adapter.
   */
  private MergeAdapter mergeAdapter = new MergeAdapter("FollowingAdapter");

  private FriendsFollowingAdapter followingAdapter;

  public static FollowingTabSection newInstance(String profileUri, String displayName) {
    FollowingTabSection followingTabSection = new FollowingTabSection();
    Bundle args = PeopleTabbedFragment.getPeoplePageArgs(profileUri, displayName);
    followingTabSection.setArguments(args);
    return followingTabSection;
  }

  @Override
  protected String getEdges() {
    // Outgoing edges select accounts this profile follows.
    return "outEdges";
  }

  @Override
  protected String getRelationshipType() {
    return "follow";
  }

  @Override
  protected void loadPage(String cursor, int pageIndex, LoadingTaskService taskService) {
    String profileUri = getArguments().getString("profile_uri");
    ProfileTask profileTask = new ProfileTask(createSocialRequest(cursor, profileUri), profileUri) {

      @Override
      public void onSocialLoaded(List socialProfiles, GrokCollection grokCollection) {
        // An empty page stops paging rather than requesting further pages, and shows the empty
        // state when no accounts are listed yet.
        if (socialProfiles.isEmpty()) {
          if (followingAdapter.getItemCount() == 0) {
            onAdapterEmpty();
          }
        } else {
          followingAdapter.addAll(socialProfiles);
          // onPageLoaded is called only for non-empty pages, with the collection's next-page
          // token.
          onPageLoaded(grokCollection.getNextPageToken());
        }
      }
    };

    taskService.execute(profileTask);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSectionListFragment().getAnalyticsPageName();

    // The adapter starts empty and must exist before loadPage runs, because the task callback
    // appends to it.
    followingAdapter = new FriendsFollowingAdapter(new ArrayList<>(),"Following");
    mergeAdapter.addAdapter(followingAdapter);
  }

  @Override
  public void onAdapterEmpty() {
    String profileUri = getArguments().getString("profile_uri");
    String displayName = getArguments().getString("display_name");
    String emptyMessage = currentProfileProvider.isFirstPersonProfile(profileUri) ?
        ResUtils.getStringByResId(R.string.empty_state_following) :
        ResUtils.getStringByResId(R.string.empty_state_3P_following, displayName);
    ToggleAdapter emptyAdapter = new EmptyAdapter(emptyMessage, R.drawable.ic_empty_friends);
    emptyAdapter.show(true);
    // Each call appends another empty-state adapter after the following list.
    mergeAdapter.addAdapter(emptyAdapter);
  }

  @Override
  protected MergeAdapter createListAdapter() {
    return mergeAdapter;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pending page tasks are cancelled when the section is destroyed.
    cancelAllTasks();
  }
}
