/*
 * Loads a group's discussion folders page by page, below a title header. Each page is a chain of
 * two steps. First, a folder-list request returns folder URIs and a next page token. Then one
 * batch of per-folder requests fetches the folders themselves. Folders that load are appended to
 * GroupFolderAdapter and the token goes to onPageLoaded; failed folder requests are left out.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.GroupFoldersList;
import com.amazon.kindle.grok.TopicFolder;
import com.amazon.kindle.restricted.webservices.grok.GetGroupFoldersListRequest;
import com.amazon.kindle.restricted.webservices.grok.GetTopicFolderRequest;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.GroupFolderAdapter;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;
import com.selvivo.kindle.ui.fragments.sectionlist.TextAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupFolderAutoPaginatingSection
        extends AutoPaginatingSection<MergeAdapter> {

    public static GroupFolderAutoPaginatingSection newInstance(String groupUri, String groupName) {
        final GroupFolderAutoPaginatingSection section = new GroupFolderAutoPaginatingSection();
        final Bundle args = new Bundle();
        args.putString("group_uri", groupUri);
        args.putString("group_name", groupName);
        section.setArguments(args);
        return section;
    }

    /**
     * Holds the header row and then the folder rows, in the order added by createListAdapter.
     */
    private MergeAdapter mergeAdapter = new MergeAdapter(getClass().getSimpleName());
    private GroupFolderAdapter groupFolderAdapter;

    /**
     * groupFolderAdapter is first assigned here, and the load callbacks in loadPage use it, so
     * this must have run before any page is loaded.
     */
    @Override
    protected MergeAdapter createListAdapter() {
        final String groupName = getArguments().getString("group_name");
        groupFolderAdapter = new GroupFolderAdapter(getArguments().getString("group_uri"),
                groupName);
        mergeAdapter.addAdapter(new TextAdapter(R.layout.widget_feed_title_header, R.string
                .folder_board));
        mergeAdapter.addAdapter(groupFolderAdapter);
        return mergeAdapter;
    }

    @Override
    protected void loadPage(final String nextPageStartToken, final int limit, final
    LoadingTaskService loadingTaskService) {
        final String groupUri = getArguments().getString("group_uri");
        // The bare group id is parsed once from the group URI and reused for the list request and
        // for every folder request.
        final String groupId = GrokResourceUtils.parseIdFromURI(groupUri);
        final GetGroupFoldersListRequest getGroupFoldersListRequest = new
                GetGroupFoldersListRequest(groupId, nextPageStartToken);
        getGroupFoldersListRequest.setLimit(limit);
        loadingTaskService.execute(new SingleTask(getGroupFoldersListRequest) {
            @Override
            public TaskChainResult onSuccess(KcaResponse response) {
                final GroupFoldersList groupFoldersList = (GroupFoldersList) response
                        .getGrokResource();
                // One folder request per URI: a page of 4 URIs gives a batch of 4, each built from
                // the group id and the id parsed from that folder URI.
                final List getTopicRequests = new ArrayList<>(groupFoldersList
                        .getGroupFoldersList().length);
                for (final String currentGroupFolderUri : groupFoldersList.getGroupFoldersList()) {
                    getTopicRequests.add(new GetTopicFolderRequest(groupId, GrokResourceUtils
                            .parseIdFromURI(currentGroupFolderUri)));
                }
                // Returning this batch from onSuccess chains it after the list request, and
                // onResponse receives the responses keyed in a map.
                final BaseTask batchTask = new BatchTask(getTopicRequests) {
                    @Override
                    public TaskChainResult onResponse(Map responses, boolean allSucceeded) {
                        final List<TopicFolder> folderList = new ArrayList<>();
                        for (final Map.Entry entry : (Set<Map.Entry>)
                                responses.entrySet()) {
                            // Failed responses are skipped without error, so a page of 4 with one
                            // failure adds 3 folders, in the map's iteration order.
                            if (((KcaResponse) entry.getValue()).isSuccessful()) {
                                final TopicFolder topicFolder = (TopicFolder) ((KcaResponse)
                                        entry.getValue())
                                        .getGrokResource();
                                folderList.add(topicFolder);
                            }
                        }

                        groupFolderAdapter.addAll(folderList);
                        // The token is passed on even when no folder loaded, so paging still moves
                        // forward.
                        onPageLoaded(groupFoldersList.getNextPageToken());

                        // Null ends the chain.
                        return null;
                    }
                };
                return new TaskChainResult(batchTask);
            }
        });
    }
}
