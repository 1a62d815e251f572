/*
 * Shows a paged list of pending friend requests sent to the current user. onCreate injects
 * dependencies and builds a FriendRequestAdapter over the shared friendRequests list, then puts
 * that adapter into the merge adapter that createListAdapter returns. Each loadPage call builds a
 * request for incoming pending-friend edges that starts after the given token and runs it. It
 * wraps every returned social state, with its profile time, in a FriendRequestContainer, appends
 * the containers to the shared list, notifies the adapter and passes the next token to
 * onPageLoaded. An empty first result adds an empty-state adapter instead, and the section also
 * shows accept/ignore snackbars and refreshes the profile after a successful account link.
 */
package com.selvivo.kindle.ui.sections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.People;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.EmptyViewContainer;
import com.selvivo.kindle.adapters.FriendRequestAdapter;
import com.selvivo.kindle.adapters.FriendRequestEmptyStateAdapter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.SocialTask;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;
import com.selvivo.kindle.ui.statecontainers.FriendRequestContainer;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.utils.BundleUtils;
import com.selvivo.kindle.utils.FriendRequestUtilsKt;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * The section passes itself twice into its FriendRequestAdapter and implements both
 * EmptyStateListener and SnackbarShower, so the adapter can call back into it.
 */
public class FriendRequestsSection extends AutoPaginatingSection<MergeAdapter>
        implements EmptyStateListener, FriendRequestAdapter.SnackbarShower {

    private static final Log LOG = new Log("GR.FriendRequestsSection");

    /**
     * Both injected fields stay null until onCreate calls inject(this).
     */
    @Inject
    ICurrentProfileProvider currentProfileProvider;
    @Inject
    PreferenceManager preferenceManager;

    /**
     * Holds the most recent request built by createSocialRequest and is replaced on every page;
     * the task in loadPage reads it back through getSocialRequest.
     */
    private GetSocialRequest socialRequest;
    /**
     * The same list object is handed to FriendRequestAdapter in onCreate; loadPage appends to it
     * and then reports the inserted range to that adapter.
     */
    private List friendRequests = new ArrayList();
    /**
     * The merge adapter holds the request adapter first and, once onAdapterEmpty runs, an
     * empty-state adapter after it.
     */
    private MergeAdapter mergeAdapter = new MergeAdapter("FriendRequestsAdapter");
    private FriendRequestAdapter friendRequestAdapter;
    /**
     * Null until onAdapterEmpty runs; loadPage checks it so that an empty page does not add a
     * second empty state.
     */
    private EmptyViewContainer emptyViewContainer;
    /**
     * Created at field initialisation so it already exists when onCreate passes it to the adapter.
     */
    private FriendRequestAdapterDataObserver observer = new FriendRequestAdapterDataObserver();

    /**
     * The flag is stored under "key_new_updates", and createSocialRequest reads it for every page;
     * true makes each page request skip the cache.
     */
    public static FriendRequestsSection newInstance(boolean newSinceLastVisit) {
        FriendRequestsSection friendRequestsSection = new FriendRequestsSection();

        Bundle args = BundleUtils.singletonBundle(
                "key_new_updates",
                newSinceLastVisit);
        friendRequestsSection.setArguments(args);

        return friendRequestsSection;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before the adapter is built, because the adapter's constructor
        // call reads the user URI from currentProfileProvider.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        // The action service is tied to the section list fragment and its analytics page name, and
        // the adapter uses it for its actions.
        final ActionTaskService actionTaskService = ActionTaskService.newInstance(
                getBaseKcaService(), getActivity(), getSectionListFragment(),
                getSectionListFragment().getAnalyticsPageName());
        this.friendRequestAdapter = new FriendRequestAdapter(
                friendRequests,
                this,
                currentProfileProvider.getGoodreadsUserUri(),
                getImageDownloader(),
                actionTaskService,
                this,
                getSectionListFragment().getAnalyticsPageMetric(),
                this.observer
        );
        // Because this is added first, any empty-state adapter added later appears after the
        // request rows.
        this.mergeAdapter.addAdapter(friendRequestAdapter);
    }

    /**
     * The refresh only runs for the account-link request code with RESULT_OK while the host is a
     * MainActivity, and both branches forward the result to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful Facebook link, refresh the current profile
        if (requestCode == SetupManager.REQUEST_CODE_FACEBOOK_LINK
                && resultCode == Activity.RESULT_OK && getActivity() instanceof MainActivity) {
            // Hide the welcome card and change state
            this.friendRequestAdapter.notifyItemChanged(0);
            // Storing false keeps the welcome card hidden on later visits.
            preferenceManager.setBoolean(
                    "show_feed_welcome",
                    false);

            // Refresh the current profile
            LoadingKcaService loadingTaskService = new LoadingKcaService(
                    getBaseKcaService(), getActivity(), new LoadingViewStateManager(getActivity()), null);
            // The section's simple class name is passed as the caller's tag.
            this.currentProfileProvider.refreshProfile(
                    loadingTaskService,
                    this.getClass().getSimpleName()
            );
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            LOG.d(DataClassification.NONE, false, "Facebook link not successful");
        }
    }

    @Override
    protected void loadPage(final String startAfter, final int limit, LoadingTaskService execService) {
        // This must run first, because the SocialTask below is built from the request that
        // getSocialRequest returns.
        createSocialRequest(startAfter, limit);
        execService.execute(new SocialTask(getSocialRequest(), this.currentProfileProvider.getGoodreadsUserUri()) {
                @Override
                public void onSocialLoaded(List socialStates, People people) {
                    final String token = people.getNextPageToken();

                    // An empty page adds the empty-state adapter only when no requests and no empty
                    // state are shown yet, and does not call onPageLoaded.
                    // Pagination is never told about a next token here.
                    if (socialStates.size() == 0) {
                        if (friendRequests.isEmpty() && emptyViewContainer == null) {
                            onAdapterEmpty();
                        }
                    } else {
                        // Each social state is paired with the time people reports for its profile
                        // URI, so three states give three containers in the same order.
                        List friendRequestContainers =
                                new ArrayList(socialStates.size());
                        for (Object o : socialStates) {
                            SocialStateContainer ssc = (SocialStateContainer) o;
                            friendRequestContainers.add(
                                    new FriendRequestContainer(
                                            ssc,
                                            people.getTimeForProfileUri(
                                                    ssc.getProfile().getURI())));
                        }
                        // The count is captured before appending so the notification starts at the
                        // first new row; an adapter reporting 5 before a page of 3 gets
                        // notifyItemRangeInserted(5, 3).
                        int oldSize = friendRequestAdapter.getItemCount();
                        friendRequests.addAll(friendRequestContainers);
                        friendRequestAdapter.notifyItemRangeInserted(oldSize,
                                friendRequestContainers.size());
                        // This hands the next-page token to the paginating base class.
                        onPageLoaded(token);
                    }
                }
        });
    }

    /**
     * Builds a request for edges of type "pendingFriend" that point into the current user, capped
     * at limit and starting after token, and stores it in socialRequest.
     */
    private GetSocialRequest createSocialRequest(String token, int limit) {
        String uid =  currentProfileProvider.getGoodreadsUserId();
        socialRequest = new GetSocialRequest("goodreads", uid, "inEdges");
        socialRequest.setRelationshipTypes(Collections.singletonList("pendingFriend"));
        socialRequest.setLimit(limit);
        socialRequest.setStartAfter(token);
        // This relies on the arguments set by newInstance; without them getArguments() returns
        // null.
        boolean newUpdates = getArguments().getBoolean("key_new_updates", false);
        socialRequest.skipCache(newUpdates);
        return socialRequest;
    }

    @Override
    public void onAdapterEmpty() {
        emptyViewContainer = new EmptyViewContainer(
                ResUtils.getStringByResId(R.string.empty_state_friend_request),
                R.layout.section_empty_social);

        FriendRequestEmptyStateAdapter emptyStateAdapter = new FriendRequestEmptyStateAdapter(getSectionListFragment(), emptyViewContainer);
        mergeAdapter.addAdapter(emptyStateAdapter);
    }

    @Override
    public void displaySnackbar(boolean requestAccepted) {
        // With no fragment view there is nothing to attach the snackbar to, so the message is
        // dropped.
        if (getSectionListFragment().getView() == null) {
            return;
        }

        final int text = requestAccepted ?
                R.string.friend_request_accepted : R.string.friend_request_ignored;
        final int duration = 0;
        UiUtils.showSnackBar(getSectionListFragment().getView(), text, duration);
    }

    private GetSocialRequest getSocialRequest() {
        return socialRequest;
    }

    @Override
    protected MergeAdapter createListAdapter() {
        return mergeAdapter;
    }

    /**
     * Observer that updates the friend request notification number when an empty range is inserted.
     */
    public class FriendRequestAdapterDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Only insertions of zero items reach the notification update, which then receives
            // zero; non-empty insertions are ignored.
            if (itemCount == 0) {
                FriendRequestUtilsKt.updateFriendRequestNotificationNumber(itemCount);
            }
        }
    }
}
