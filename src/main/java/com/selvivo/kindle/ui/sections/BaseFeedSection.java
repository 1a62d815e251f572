/*
 * Loads a paged feed into a list section and keeps the loaded items in step with app-wide
 * broadcasts. onAttach registers two broadcast receivers, injects dependencies and creates the
 * view model, and onDetach unregisters the receivers. createListAdapter first lets the subclass
 * add its own adapters to one shared merge adapter, then appends the feed adapter. Each loadPage
 * call fills the subclass's request with paging values, runs it on the task service and appends
 * the converted items to the feed adapter. The feed adapter stays null until createListAdapter
 * runs, so broadcasts that arrive earlier are ignored.
 */
package com.selvivo.kindle.ui.sections;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.Feed;
import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.android.recyclerview.WrapperAdapter;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.adapters.FeedAdapter;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.SiriusApolloClient;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.FeedSingleTask;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.FeedUtils;
import com.selvivo.kindle.viewmodel.BookViewModel;

/**
 * Base class for sections that load and display Feeds.
 */
public abstract class BaseFeedSection extends AutoPaginatingSection<MergeAdapter> {

    private static final Log LOG = new Log("GR.Section.BaseFeedSection");

    /**
     * Named after the concrete subclass. This single instance collects the subclass adapters and
     * the feed adapter in createListAdapter.
     */
    private final MergeAdapter mergeAdapter = new MergeAdapter(getClass().getSimpleName());

    /**
     * These fields are package-private so the members injector in this package can assign them
     * during the inject call in onAttach.
     */
    AnalyticsReporter analyticsReporter;

    protected BookViewModel bookViewModel;
    ICurrentProfileProvider currentProfileProvider;
    protected FeedAdapter feedAdapter;
    PreferenceManager preferenceManager;
    SiriusApolloClient siriusApolloClient;

    /**
     * Add any adapters needed by subclass to merge adapter.
     * 
     * @param mergeAdapter
     */
    protected abstract void populateMergeAdapter(MergeAdapter mergeAdapter);

    /**
     * @return FeedAdapter used by subclass.
     */
    protected abstract FeedAdapter createFeedAdapter();

    /**
     * @return GetFeedRequest to be loaded by subclass.
     */
    protected abstract GetFeedRequest getFeedRequest();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both receivers are registered on the activity here and unregistered in onDetach, so they
        // only run while the section is attached.
        BroadcastUtils.registerBroadcastReceiver(getActivity(), "com.selvivo.kindle.update_wtr_shelf", updateWtrShelfReceiver);
        BroadcastUtils.registerBroadcastReceiver(getActivity(), "com.selvivo.kindle.update_activity_stats", updateActivityStatsReceiver);
        // Injection must come before the factory below, which reads siriusApolloClient and
        // analyticsReporter.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        // The null check keeps an existing view model if the section is attached again. The
        // provider is scoped to this fragment, so it hands back that fragment's instance.
        if (bookViewModel == null) {
            // Initialize the ViewModel with the GraphQL API client
            BookViewModel.BookViewModelFactory factory = new BookViewModel.BookViewModelFactory(siriusApolloClient, analyticsReporter);
            ViewModelProvider viewModelProvider = new ViewModelProvider(this, factory);
            bookViewModel = viewModelProvider.get(BookViewModel.class);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), updateWtrShelfReceiver);
        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), updateActivityStatsReceiver);
    }

    /**
     * @return MergeAdapter with adapters created by {@link BaseFeedSection#populateMergeAdapter}
     * and by this class.
     */
    @Override
    protected final MergeAdapter createListAdapter() {
        // Subclass adapters are added before the feed adapter, so their rows come ahead of the
        // feed rows.
        populateMergeAdapter(mergeAdapter);
        feedAdapter = createFeedAdapter();
        mergeAdapter.addAdapter(new WrapperAdapter(feedAdapter));
        return mergeAdapter;
    }

    /**
     * Create a feed task request, and add newly loaded ActivityContainers to {@link BaseFeedSection#feedAdapter}.
     * @param nextPageToken pagination token.
     */
    @Override
    protected void loadPage(final String nextPageToken, final int numItems, LoadingTaskService loadingTaskService) {
        LOG.v(DataClassification.NONE, false, "loadPage: " + nextPageToken);
        // Only the key's presence matters here. Its value is not read, and the flag only triggers
        // the warning below.
        boolean useActivityFilter = preferenceManager.contains("activity_filter");
        if (useActivityFilter) {
            LOG.w(DataClassification.NONE, false, "Dev setting \"feed activity type filter\" is enabled!");
        }

        // Create request.
        String sectionName = getClass().getSimpleName();        // resolves to most derived class
        // The subclass supplies the base request. The limit, paging token and section name are
        // then set on it each time a page is loaded.
        GetFeedRequest request = getFeedRequest();
        request.setLimit(numItems);
        request.setStartAfter(nextPageToken);
        request.setSectionName(sectionName);
        // The user URI is read when the request is built. The user id used for the containers is
        // read later, when the page arrives.
        String goodreadsUserUri = currentProfileProvider.getGoodreadsUserUri();
        final boolean APPLY_USE_BODY = false;
        loadingTaskService.execute(new FeedSingleTask(request, goodreadsUserUri, APPLY_USE_BODY, sectionName) {
            @Override
            public void onFeedLoaded(Feed feed) {
                String userId = currentProfileProvider.getGoodreadsUserId();
                // Items are appended before onPageLoaded is told the next token, so the adapter
                // already holds the new page at that point.
                feedAdapter.addAll(FeedUtils.createContainersFromFeed(feed, userId));
                BaseFeedSection.this.onPageLoaded(feed.getNextPageToken());
                BaseFeedSection.this.onFeedPageLoaded(feed);
            }

            @Override
            public void onEmptyFeed() {
                // An empty feed reports a null next token, then gives the subclass its hook to
                // show an empty message.
                BaseFeedSection.this.onPageLoaded(null);
                BaseFeedSection.this.onEmptyFeed();
            }
        });
    }

    /**
     * Called after a feed page has been loaded.
     * @param request the loaded feed
     */
    protected void onFeedPageLoaded(Feed request) {}
    
    /**
     * Override to display a helpful message to empty lists. 
     */
    protected void onEmptyFeed() {}

    private final BroadcastReceiver updateWtrShelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceivedWtrBroadcast(intent);
        }
    };

    /**
     * Handles the shelf broadcast by updating the shelf name and rating on every loaded Book item
     * whose URI matches the broadcast's book URI.
     */
    private void onReceivedWtrBroadcast(Intent intent) {
        // If not initialized, don't bother worrying about broadcasts yet
        if (feedAdapter == null) {
            return;
        }
        String bookUri = intent.getStringExtra("book_uri");
        String newShelfName = intent.getStringExtra("shelfName");
        // Defaults to 0 when the broadcast carries no rating.
        int currUserRating = intent.getIntExtra("currUserRating", 0);

        boolean dirty = false;
        // Every loaded item is scanned, and each matching item is updated. The adapter is notified
        // once, and only if at least one item changed.
        for (int i = 0; i < feedAdapter.getCount(); i++) {
            ActivityStateContainer activity = feedAdapter.getItem(i);
            if (activity.getProduct() instanceof Book && activity.getProduct().getURI().equals(bookUri)) {
                activity.setShelfName(newShelfName);
                activity.setUserRating(currUserRating);
                dirty = true;
            }
        }
        if (dirty) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    private final BroadcastReceiver updateActivityStatsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean dirty = false;
            // The helper applies the broadcast to the adapter's items and returns whether anything
            // was changed.
            if (BroadcastUtils.onReceivedActivityStatsBroadcast(intent, feedAdapter))
                dirty = true;
            if (dirty) {
                feedAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected int getPaginationThreshold() {
        return 2;
    }
}
