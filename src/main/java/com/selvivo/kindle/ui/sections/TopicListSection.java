/*
 * Lists a group folder's discussion topics page by page, and reloads from the first page when a
 * new topic is announced. Each page request is built from the group and folder IDs in the
 * arguments, and loaded topics are appended to a list that the topic adapter reads. A broadcast
 * receiver registered on attach clears that list and reruns the first page with the cache skipped,
 * using the task service kept from the first load. The receiver is unregistered on detach.
 */
package com.selvivo.kindle.ui.sections;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetGroupTopicListRequest;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kindle.adapters.TopicListAdapter;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.TopicListTask;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;
import com.selvivo.kindle.utils.BroadcastUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicListSection extends AutoPaginatingSection {
    /**
     * Shared with topicListAdapter: rows are appended or cleared here, and the adapter is notified
     * of the changed range.
     */
    private List data;
    private TopicListAdapter topicListAdapter;
    private MergeAdapter adapter;
    private BroadcastReceiver newTopicReceiver;
    /**
     * Kept from the first-page load so the new-topic receiver can reload with the same service.
     */
    private LoadingTaskService firstPageTaskService;
    /**
     * One-shot flag, set by the receiver and consumed by the next loadPage.
     */
    private boolean skipCacheForNewTopic = false;


    /**
     * Creates an instance of TopicListSection
     *
     * @param groupUri     URI of the group
     * @param folderUri    URI of the discussion's folder
     * @param folderName   Name of the discussion's folder
     * @return The instance of TopicListSection fragment
     */
    public static TopicListSection newInstance(String groupUri, String folderUri, String folderName) {
        TopicListSection topicListSection = new TopicListSection();

        Bundle args = new Bundle();
        args.putString("group_uri", groupUri);
        args.putString("folder_uri", folderUri);
        args.putString("group_folder_name", folderName);

        topicListSection.setArguments(args);

        return topicListSection;
    }

    public TopicListSection() {
        adapter = new MergeAdapter(getClass().getSimpleName());
        data = new ArrayList();
    }

    @Override
    protected MergeAdapter createListAdapter() {
        String folderName = getArguments().getString("group_folder_name");
        String folderUri = getArguments().getString("group_uri");

        // The adapter is built over this new list, so later appends in loadPage appear in it.
        data = new ArrayList();
        topicListAdapter =
                new TopicListAdapter(data, folderName, folderUri);

        adapter.addAdapter(topicListAdapter);

        return adapter;
    }

    @Override
    protected void loadPage(
            String pageToken, int pageSize, LoadingTaskService taskService) {
        // A null token marks the first page.
        if (pageToken == null) {
            firstPageTaskService = taskService;
        }

        String groupId = GrokResourceUtils.parseIdFromURI(getArguments().getString("group_uri"));
        String folderId = GrokResourceUtils.parseIdFromURI(getArguments().getString("folder_uri"));

        GetGroupTopicListRequest request = new GetGroupTopicListRequest(groupId, folderId, pageToken);

        // Reset right after use, so only the reload that follows a broadcast bypasses the cache;
        // later pages use the cache normally.
        request.skipCache(skipCacheForNewTopic);
        skipCacheForNewTopic = false;

        taskService.execute(new TopicListTask(request) {
            @Override
            protected void onTopicsLoaded(String nextPageToken, List topics) {
                // Example: with 20 topics shown and 10 arriving, rows 20 to 29 are reported as
                // inserted.
                int previousDataLength = data.size();
                data.addAll(topics);
                topicListAdapter.notifyItemRangeInserted(previousDataLength, topics.size());
                onPageLoaded(nextPageToken);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new receiver is created on each attach and unregistered on detach.
        newTopicReceiver = createNewTopicReceiver();
        BroadcastUtils.registerBroadcastReceiver(
                activity, new IntentFilter(
                        "com.selvivo.kindle.new_topic_created"), newTopicReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), newTopicReceiver);
    }

    private BroadcastReceiver createNewTopicReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Set before loadPage so the reload's request skips the cache. The list is emptied
                // and its old rows are reported removed before the first page is requested again.
                skipCacheForNewTopic = true;
                int previousDataLength = data.size();
                data.clear();
                topicListAdapter.notifyItemRangeRemoved(0, previousDataLength);
                loadPage(null, getFirstPageSize(), firstPageTaskService);
            }
        };
    }

}
