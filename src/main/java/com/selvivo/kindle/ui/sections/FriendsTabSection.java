/*
 * Shows a profile's friends below a search box and swaps in server-side search results as the user
 * types. Each edit to the search text is normalized, held back by a 500 ms handler message, and
 * then run through internalLoadPage, as are paging calls to loadPage. internalLoadPage sends a
 * social-list request when the query is empty and a friend-search request otherwise. Both paths
 * change the shared friends list and send matching item notifications to FriendAdapter. The State
 * field and the hasSearchQueryChanged flag decide whether a load is sent at all.
 */
package com.selvivo.kindle.ui.sections;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.amazon.kindle.grok.GrokCollection;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetFriendSearchRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.adapters.FriendAdapter;
import com.selvivo.kindle.adapters.FriendSearchAdapter;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.Constants;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.ProfileTask;
import com.selvivo.kindle.ui.fragments.PeopleTabbedFragment;
import com.selvivo.kindle.ui.listeners.ActionButtonListener;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FriendsTabSection extends AbstractSocialTabSection {

    /**
     * Set by FriendsTabSection_MembersInjector; read only in onSaveInstanceState.
     */
    BundleSizeReporter bundleSizeReporter;

    /**
     * Changed by the text watcher and by each load callback, and restored in onCreate;
     * EMPTY_FRIENDS_LIST makes internalLoadPage return before sending any request.
     */
    private State currentState = State.FRIENDS_LIST;

    /**
     * Normalized search text, with spaces replaced and trimmed and apostrophes replaced; empty
     * means the plain friends list. The request reads it only when the delayed message runs, so
     * the latest text wins.
     */
    private String searchQuery = "";

    private FriendSearchAdapter friendSearchAdapter;

    private FriendAdapter friendAdapter;

    /**
     * Rows of friendSearchAdapter come first, then the friend rows, in the order added in
     * onCreate; createListAdapter returns this same instance.
     */
    private MergeAdapter mergeAdapter = new MergeAdapter("FriendsAdapter");

    private Handler friendSearchHandler;

    /**
     * True while a delayed search message is pending, so a burst of keystrokes posts only one;
     * FriendSearchHandler clears it after handling the message.
     */
    private boolean searchTaskPosted = false;

    /**
     * Kept from loadPage so the delayed search, which no paging call starts, has a service to run
     * its task on.
     */
    private LoadingTaskService loadingTaskService;

    /**
     * When the search query is changed, this flag should be set to true.
     *
     * It should be set to false again once the friend results for that search
     * have been fully loaded.
     */
    private boolean hasSearchQueryChanged = true;

    /**
     * Given to FriendAdapter at creation; each change to it here is followed by the matching
     * notify call on that adapter.
     */
    private List friends = new ArrayList();

    private enum State {
        FRIENDS_LIST,
        EMPTY_FRIENDS_LIST,
        FRIENDS_SEARCH,
        EMPTY_FRIENDS_SEARCH
    }

    public static FriendsTabSection newInstance(String profileUri, String displayName) {
        final FriendsTabSection friendsTabSection = new FriendsTabSection();
        friendsTabSection.setArguments(PeopleTabbedFragment.getPeoplePageArgs(profileUri,
                                                                              displayName));
        return friendsTabSection;
    }

    @Override
    protected void loadPage(String nextPageStartToken, int limit,
            LoadingTaskService loadingTaskService) {
        // Store the service first so FriendSearchHandler can reuse it for later searches.
        this.loadingTaskService = loadingTaskService;
        internalLoadPage(loadingTaskService, nextPageStartToken);
    }

    /**
     * Redraws every row when the connection broadcast arrives; registered in onAttach and
     * unregistered in onDetach.
     */
    private final BroadcastReceiver facebookConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            mergeAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        BroadcastUtils.registerBroadcastReceiver(activity,
                                                 "com.selvivo.kindle.fb_connected",
                                                 facebookConnectedReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            MyApplication.getInstance()
                         .getGoodreadsAppComponent()
                         .inject(this);

        if (savedInstanceState != null) {
            // Both keys are written only when a non-empty query was saved; see
            // onSaveInstanceState.
            searchQuery = savedInstanceState.getString("key_search_query");
            currentState = (State) savedInstanceState.getSerializable("key_current_state");
        }

        final String profileUri = getArguments().getString("profile_uri");
        final String displayName = getArguments().getString("display_name");
        boolean isCurrentUser = currentProfileProvider.isFirstPersonProfile(profileUri);

        friendAdapter = new FriendAdapter(isCurrentUser, displayName, friends);
        friendSearchHandler = new FriendSearchHandler(this);

        friendSearchAdapter = new FriendSearchAdapter(searchQuery, displayName, isCurrentUser,
                                                      new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int
                    after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int
                    count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit marks the query as changed, even when normalization yields the same
                // text, so the next load is not skipped.
                hasSearchQueryChanged = true;
                searchQuery = StringUtils.replaceSpacesAndTrim(editable.toString());
                searchQuery = StringUtils.replaceApostrophe(searchQuery);

                // Clearing the box leaves search mode at once: the state returns to FRIENDS_LIST
                // and old results are removed, so the social path appends its first page to an
                // empty list.
                if (TextUtils.isEmpty(searchQuery)) {
                    currentState = State.FRIENDS_LIST;
                    int friendCount = friends.size();
                    if (friendCount > 0) {
                        friends.clear();
                        friendAdapter.notifyItemRangeRemoved(0, friendCount);
                    }
                }
                if (!searchTaskPosted) {
                    // Post a delayed search unless one is already pending.
                    searchTaskPosted = true;
                    // Example: three keys typed within 500 ms post one message at the first key;
                    // when it fires it reads searchQuery, which then holds all three letters.
                    friendSearchHandler.sendEmptyMessageDelayed(0, 500);
                }
            }
        });

        mergeAdapter.addAdapter(friendSearchAdapter);
        mergeAdapter.addAdapter(friendAdapter);
    }

    /**
     * The social path clears the flag only after its last page, so pages with a next token keep
     * loading. The search path clears it after every result, so a search shows one page and
     * further page calls return here until the text changes.
     */
    private void internalLoadPage(final LoadingTaskService loadingTaskService, final String
                                          nextPageStartToken) {
        // Don't load the page if the search query hasn't actually changed.
        if (!hasSearchQueryChanged) {
            return;
        }

        // Hide ActionButton on list load.
        ((ActionButtonListener) getSectionListFragment()).hideActionButton();

        // After a social load finds no friends, nothing is requested, search included, until
        // clearing the search text resets the state to FRIENDS_LIST.
        if (currentState == State.EMPTY_FRIENDS_LIST) {
            return;
        }

        final String profileUri = getArguments().getString("profile_uri");
        ProfileTask task;
        if (TextUtils.isEmpty(searchQuery)) {
            GetSocialRequest request = createSocialRequest(nextPageStartToken, profileUri);
            task = new ProfileTask(request, profileUri) {
                @Override
                public void onSocialLoaded(List edges, GrokCollection
                        friendCollection) {
                    friendAdapter.setCurrentFriendSearchQuery("");

                    if (edges.isEmpty()) {
                        currentState = State.EMPTY_FRIENDS_LIST;
                        friendAdapter.notifyDataSetChanged();
                    } else {
                        currentState = State.FRIENDS_LIST;

                        // Pages are appended: with 20 rows already shown and a page of 20, rows 20
                        // to 39 are reported as inserted.
                        int previousFriendCount = friendAdapter.getItemCount();
                        friends.addAll(edges);
                        friendAdapter.notifyItemRangeInserted(previousFriendCount, edges.size());

                        // A next token is handed on through onPageLoaded with the flag still true,
                        // so that page can load; with no token the flag is cleared and later calls
                        // return early.
                        if (!TextUtils.isEmpty(friendCollection.getNextPageToken())) {
                            onPageLoaded(friendCollection.getNextPageToken());
                        } else {
                            hasSearchQueryChanged = false;
                        }

                        // Show ActionButton once friends are loaded.
                        ((ActionButtonListener) getSectionListFragment()).showActionButton();
                    }
                }
            };
        } else {
            GetFriendSearchRequest friendSearchRequest = createFriendSearchRequest(searchQuery,
                                                                                   nextPageStartToken);
            task = new ProfileTask(friendSearchRequest, profileUri) {
                @Override
                public void onSocialLoaded(List edges, GrokCollection inEdgeCollection) {
                    // Search results replace the list instead of being appended, and the
                    // notifications are worked out from the old and new sizes.
                    friendAdapter.setCurrentFriendSearchQuery(searchQuery);

                    if (!edges.isEmpty()) {
                        currentState = State.FRIENDS_SEARCH;

                        int oldSize = friends.size();
                        int difference = edges.size() - oldSize;
                        friends.clear();
                        friends.addAll(edges);

                        // Example: 5 old rows and 3 results give difference -2, so rows 3 and 4
                        // are removed and rows 0 to 2 changed; 3 old rows and 5 results change
                        // rows 0 to 2 and insert rows 3 and 4.
                        if (difference < 0) {
                            friendAdapter.notifyItemRangeRemoved(edges.size(), -difference);
                            // Friend users are changing, so be sure to update tags.
                            friendAdapter.notifyItemRangeChanged(0, friends.size());
                        } else {
                            friendAdapter.notifyItemRangeChanged(0, oldSize);
                            friendAdapter.notifyItemRangeInserted(oldSize, difference);
                        }

                        if (!TextUtils.isEmpty(inEdgeCollection.getNextPageToken())) {
                            onPageLoaded(inEdgeCollection.getNextPageToken());
                        }
                    } else if (currentState != State.EMPTY_FRIENDS_SEARCH) {
                        currentState = State.EMPTY_FRIENDS_SEARCH;
                        int friendsCount = friends.size();
                        friends.clear();
                        friendAdapter.notifyItemRangeRemoved(0, friendsCount);
                    }

                    // Request focus back on the search box.
                    friendSearchAdapter.focusSearchField();
                    hasSearchQueryChanged = false;
                }
            };
        }
        // When called from the handler, this is the service stored by loadPage.
        loadingTaskService.execute(task);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rows exist, so bring back the action button that internalLoadPage hides on each load.
        if (!friendAdapter.hasNoFriends()) {
            // Show ActionButton when there are friends.
            ((ActionButtonListener) getSectionListFragment()).showActionButton();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // With an empty query neither key is written, and nothing is reported.
        if (!TextUtils.isEmpty(searchQuery)) {
            outState.putString("key_search_query", searchQuery);
            outState.putSerializable("key_current_state", currentState);
            bundleSizeReporter.reportBundleSize(new PageMetricBuilder("FriendsTabSection")
                    .build(), outState);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (facebookConnectedReceiver != null) {
            BroadcastUtils.unregisterBroadcastReceiver(getActivity(), facebookConnectedReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancel tasks if any are outstanding.
        cancelAllTasks();
    }

    @Override
    protected String getEdges() {
        return "outEdges";
    }

    @Override
    protected String getRelationshipType() {
        return "friend";
    }

    /**
     * Builds the search for the user id parsed from profile_uri, with the shared people page size
     * and caching turned off on the request.
     */
    private GetFriendSearchRequest createFriendSearchRequest(String search, String
            nextPageStartToken) {
        final String profileUri = getArguments().getString("profile_uri");
        String userId = GrokResourceUtils.parseIdFromURI(profileUri);
        GetFriendSearchRequest getFriendSearchRequest = new GetFriendSearchRequest(userId,
                                                                                   search,
                                                                                   nextPageStartToken);
        getFriendSearchRequest.setLimit(Constants.PEOPLE_PAGE_SIZE);
        getFriendSearchRequest.setDoNotCache(true);
        return getFriendSearchRequest;
    }

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep the
     * section reachable. It runs on the looper of the thread that created it in onCreate.
     */
    private static final class FriendSearchHandler extends Handler {

        private final WeakReference<FriendsTabSection> friendsTabSectionWeakReference;

        private FriendSearchHandler(FriendsTabSection friendsTabSection) {
            super();
            friendsTabSectionWeakReference = new WeakReference<>(friendsTabSection);
        }

        @Override
        public void handleMessage(Message msg) {
            final FriendsTabSection friendsTabSection = friendsTabSectionWeakReference.get();
            if (friendsTabSection == null) {
                return;
            }

            // Loads only while the section is added, because internalLoadPage reads its arguments
            // and list fragment; the null token starts the search from its first page.
            if (friendsTabSection.isAdded()) {
                friendsTabSection.internalLoadPage(friendsTabSection.loadingTaskService, null);
            }
            // Reset even when nothing was loaded, so a later edit can post a new search.
            friendsTabSection.searchTaskPosted = false;
        }
    }

    @Override
    protected MergeAdapter createListAdapter() {
        return mergeAdapter;
    }
}
