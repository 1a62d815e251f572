/*
 * Shows the posts of one topic with automatic pagination, always fetched past the cache. The
 * constructor creates the merge adapter and the post list. onCreate adds a posts adapter over that
 * list, with small image settings and the section's image downloader. Each loadPage call requests
 * a page for the topic ID and ordering flag from the arguments, appends the results and passes the
 * next page token on.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetTopicPostListRequest;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kindle.adapters.TopicPostsListAdapter;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.TopicPostsListTask;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;
import com.selvivo.kindle.ui.listeners.SwipeRefreshEnabledListener;

import java.util.ArrayList;
import java.util.List;

public class TopicPostsListSection extends AutoPaginatingSection {
    private List data;
    private MergeAdapter mergeAdapter;

    public static TopicPostsListSection newInstance(String topicUri, boolean reverseOrder) {
        TopicPostsListSection topicPostsListSection = new TopicPostsListSection();
        Bundle args = new Bundle();
        args.putString("topic_uri", topicUri);
        args.putBoolean("key_reverse_order", reverseOrder);
        topicPostsListSection.setArguments(args);
        return topicPostsListSection;
    }

    public TopicPostsListSection() {
        mergeAdapter = new MergeAdapter(getClass().getSimpleName());
        data = new ArrayList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The posts adapter reads the same list that loadPage appends to.
        mergeAdapter.addAdapter(new TopicPostsListAdapter(data, ImageConfigFactory.SMALL.imageConfig, getImageDownloader()));
    }

    @Override
    public void onResume() {
        // The host activity must implement SwipeRefreshEnabledListener; pull-to-refresh is turned
        // off before super.onResume runs.
        SwipeRefreshEnabledListener swipeRefreshEnabledListener = (SwipeRefreshEnabledListener)getActivity();
        swipeRefreshEnabledListener.setSwipeToRefreshEnabled(false);
        super.onResume();
    }

    @Override
    protected void loadPage(String pageToken, int pageSize, LoadingTaskService taskService) {
        String topicId = GrokResourceUtils.parseIdFromURI(getArguments().getString("topic_uri"));
        boolean reverseOrder = getArguments().getBoolean("key_reverse_order");
        GetTopicPostListRequest request = new GetTopicPostListRequest(topicId, pageToken, reverseOrder);
        // Every page, the first included, bypasses the cache.
        request.skipCache(true);
        taskService.execute(new TopicPostsListTask(request) {
            @Override
            protected void onPostsLoaded(String nextPageToken, List posts) {
                // Appends to the adapter's list and hands the next token to onPageLoaded to
                // continue pagination.
                data.addAll(posts);
                onPageLoaded(nextPageToken);
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createListAdapter() {
        return mergeAdapter;
    }

}
