/*
 * Loads activity-feed stories one page at a time and keeps the loaded stories in step with
 * broadcasts about shelving, likes and comments. loadPage runs a FeedTask for the subclass's
 * getFeedRequest(pageToken), and its callbacks route into handleFeed, handleEmptyFeed or
 * handleErrorFeed. The first two pass a Paginated page to onLoadedData, carrying the feed's next
 * token or no token at all. The two actions listed by getInvalidationActions come back through
 * onFragmentDataInvalidated, which edits the containers already loaded in place and then redraws
 * them. Subclasses supply the viewee URI, the profile URI and the request for each page.
 */
package com.selvivo.kindle.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.Feed;
import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.FeedAdapter;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.FeedTask;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;
import com.selvivo.kindle.utils.AndroidUtils;
import com.selvivo.kindle.utils.FeedUtils;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract base class for displaying a list of activity feed stories
 */
public abstract class AbstractFeedFragment<H> extends HeaderListFragment<H, ActivityStateContainer> {

    private int activityLayoutId;

    /**
     * activityLayoutId is kept for the FeedAdapter, and in-fragment caching is switched on for
     * every subclass.
     */
    protected AbstractFeedFragment(int pageLayoutId, int listViewId, int emptyViewId, int activityLayoutId,
            int pageSpinnerId, int listSpinnerId) {
        super(pageLayoutId, listViewId, emptyViewId, pageSpinnerId, listSpinnerId);
        this.activityLayoutId = activityLayoutId;
        setInFragmentCaching(true);
    }

    /** Getters */
    protected final boolean isFirstPerson() {
        // Compares the subclass's profile URI with the signed-in user's URI, so getProfileUri must
        // not return null here.
        return getProfileUri().equals(currentProfileProvider.getGoodreadsUserUri());
    }

    @Override
    protected List<String> getInvalidationActions() {
        // These strings must match the branches in onFragmentDataInvalidated; an action added here
        // without a matching branch is received but ignored.
        return Arrays.asList(new String[] { "com.selvivo.kindle.update_wtr_shelf",
                "com.selvivo.kindle.update_activity_stats" });
    }

    @Override
    protected void onFragmentDataInvalidated(String action, Intent intent) {
        if (action.equals("com.selvivo.kindle.update_wtr_shelf")) {
            onReceivedWtrBroadcast(intent);
        } else if (action.equals("com.selvivo.kindle.update_activity_stats")) {
            onReceivedActivityStatsBroadcast(intent);
        }
    }

    @Override
    protected ArrayAdapter<ActivityStateContainer> getAdapter() {
        return new FeedAdapter(getActivity(), actionKcaService, imageDownloader, currentProfileProvider, activityLayoutId, null,
                getVieweeUri(), getListView(), this, getBaseKcaService());
    }

    @Override
    protected void loadPage(LoadingKcaService pageKcaService, String pageToken) {
        GetFeedRequest request = getFeedRequest(pageToken);

        // The signed-in user's URI is always passed to the task, whichever profile's feed is being
        // loaded.
        pageKcaService.execute(new FeedTask(pageKcaService, request, currentProfileProvider.getGoodreadsUserUri(), false) {
            @Override
            public void onFeedLoaded(Feed feed) {
                AbstractFeedFragment.this.handleFeed(feed);
            }

            @Override
            public void onEmptyFeed() {
                AbstractFeedFragment.this.handleEmptyFeed();
            }

            @Override
            public boolean onFeedError(Exception ex) {
                AbstractFeedFragment.this.handleErrorFeed();
                // handleErrorFeed updates the page first, then FeedTask's default handling decides
                // the return value.
                return super.onFeedError(ex);
            }
        });
    }

    protected void handleFeed(Feed feed) {
        // The feed's next-page token travels with the page, so the following loadPage call
        // receives it as pageToken.
        onLoadedData(new Paginated<ActivityStateContainer>(FeedUtils.createContainersFromFeed(feed,
                currentProfileProvider.getGoodreadsUserId()), feed.getNextPageToken()));
    }

    protected void handleEmptyFeed() {
        final List<ActivityStateContainer> containers = new ArrayList<ActivityStateContainer>(0);
        // An empty page with no next token still goes through onLoadedData, so the list finishes
        // loading rather than waiting.
        onLoadedData(new Paginated<ActivityStateContainer>(containers, null));
    }

    protected void handleErrorFeed() {
        final Context context = getActivity().getApplicationContext();
        // The connectivity notice is shown only when the device is offline; other errors get no
        // notice from this method. The retry listener checks connectivity again at click time, so
        // tapping while still offline does nothing.
        if (!AndroidUtils.isConnectedOrConnecting(context)) {
            final View.OnClickListener retryButtonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AndroidUtils.isConnectedOrConnecting(context)) {
                        onRefresh();
                    }
                }
            };
            loadingViewStateManager.setOnPageNotice(R.drawable.wifi, null, context.getResources().getString(
                    R.string.error_message_connectivity), retryButtonListener);
            loadingViewStateManager.onPageNotice();
        }
    }

    private void onReceivedWtrBroadcast(Intent intent) {
        // Missing int extras default to 0, and the values are copied onto the matching containers
        // without further checks.
        String uri = intent.getStringExtra("bookUri");
        int shelfnameId = intent.getIntExtra("shelfnameId", 0);
        int checkmarkDiplay = intent.getIntExtra("checkmarkId", 0);
        int rating = intent.getIntExtra("currUserRating", 0);

        List<ActivityStateContainer> containers = getAllPagesData();
        if (containers != null) {
            for (ActivityStateContainer container : containers) {
                Book book = container.getBook();
                // Stories without a book are skipped, and every story about the same book is
                // updated, not just the first one found.
                if (book != null && book.getURI().equals(uri)) {
                    container.setShelfNameId(shelfnameId);
                    container.setCheckmarkId(checkmarkDiplay);
                    container.setUserRating(rating);

                }
            }
            // The list is redrawn even when nothing matched, as long as data has been loaded.
            notifyDataSetChanged();
        }
    }

    private void onReceivedActivityStatsBroadcast(Intent intent) {
        // Parse out the fields in the intent; each extra is optional and only applied when present
        final String activityUri = intent.getStringExtra("activityUri");
        // A null Boolean means the broadcast carried no like change. For example, an intent
        // holding only commentCount=5 sets the comment count and leaves likes untouched.
        Boolean like = null;
        int likeCount = 0;
        if (intent.hasExtra("liked")) {
            like = intent.getBooleanExtra("liked", false);
            // likeCount is read only together with "liked", so a like change always comes with its
            // count.
            likeCount = intent.getIntExtra("likeCount", 0);
        }

        Integer commentCount = null;
        if (intent.hasExtra("commentCount")) {
            commentCount = intent.getIntExtra("commentCount", 0);
        }

        final List<ActivityStateContainer> containers = getAllPagesData();
        if (containers != null) {
            for (ActivityStateContainer container : containers) {
                // And update counts on the containers
                if (container.getActivity().getURI().equals(activityUri)) {
                    if (commentCount != null) {
                        container.setCommentsCount(commentCount);
                    }
                    if (like != null) {
                        container.setLiked(like);
                        container.setLikesCount(likeCount);
                    }
                }
            }
            // Now redraw the adapter, which will update the view state
            notifyDataSetChanged();
        }
    }

    /**
     * The viewee URI is passed to the FeedAdapter in getAdapter.
     */
    protected abstract String getVieweeUri();

    protected abstract String getProfileUri();

    /**
     * Receives the next-page token that handleFeed took from the previous page's feed.
     */
    protected abstract GetFeedRequest getFeedRequest(String pageToken);
}
