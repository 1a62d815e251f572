/*
 * Shows a short preview of a group's discussion folders, or a message when the viewer may not see
 * them. Loading is a chain of three tasks: a membership request decides access, a folder-list
 * request follows, then one batch fetches up to seven folders. At most six folders with topics are
 * shown, and a seventh response adds a see-all button. onCreate fixes the rows as header, folders,
 * empty message and restricted message, each message shown only in its case, with the button
 * appended last. Each of these outcomes ends with onSectionDataLoaded(true).
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.View;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.GroupFoldersList;
import com.amazon.kindle.grok.GroupMembership;
import com.amazon.kindle.grok.TopicFolder;
import com.amazon.kindle.restricted.grok.GroupPrivacyAccessType;
import com.amazon.kindle.restricted.webservices.grok.GetGroupFoldersListRequest;
import com.amazon.kindle.restricted.webservices.grok.GetGroupMembershipRequest;
import com.amazon.kindle.restricted.webservices.grok.GetTopicFolderRequest;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.ButtonAdapter;
import com.selvivo.kindle.adapters.EmptyAdapter;
import com.selvivo.kindle.adapters.GroupFolderAdapter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.GroupFolderListFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.TextAdapter;
import com.selvivo.kindle.ui.listeners.NavigationListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupFolderSection extends Section<MergeAdapter> {

    /**
     * Set through GroupFolderSection_MembersInjector; supplies the user id for the membership
     * request.
     */
    ICurrentProfileProvider currentProfileProvider;

    public static GroupFolderSection newInstance(String groupUri, String groupName,
                               boolean isAdultsOnlyGroup, GroupPrivacyAccessType privacyAccessType) {
        final GroupFolderSection section = new GroupFolderSection();
        final Bundle args = new Bundle();
        args.putString("group_uri", groupUri);
        args.putString("group_name", groupName);
        args.putBoolean("adults_only", isAdultsOnlyGroup);
        args.putSerializable("group_access", privacyAccessType);
        section.setArguments(args);
        return section;
    }

    /**
     * Rows in order: header, folders, empty message, restricted message, then a see-all button
     * when one is added.
     */
    private MergeAdapter mergeAdapter = new MergeAdapter(getClass().getSimpleName());
    private EmptyAdapter restrictedDiscussionsAdapter;
    private EmptyAdapter emptyAdapter;
    private GroupFolderAdapter groupFolderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance()
                .getGoodreadsAppComponent()
                .inject(this);
        mergeAdapter.addAdapter(new TextAdapter(R.layout.widget_feed_title_header, R.string
                .folder_board));
        final String groupUri = getArguments().getString("group_uri");
        final String groupName = getArguments().getString("group_name");
        groupFolderAdapter = new GroupFolderAdapter(groupUri, groupName);
        mergeAdapter.addAdapter(groupFolderAdapter);
        // Two separate messages: emptyAdapter when no folder can be shown, and
        // restrictedDiscussionsAdapter when access is denied.
        emptyAdapter = new EmptyAdapter(R.string.empty_folders, R.drawable.ic_empty_updates);
        mergeAdapter.addAdapter(emptyAdapter);
        // Adults-only groups get the adult message; all other groups get the not-a-member message.
        int emptyResource = (getArguments().getBoolean("adults_only") ? R.string
                .adult_empty_folders : R.string.not_a_member_empty_folders);
        restrictedDiscussionsAdapter = new EmptyAdapter(emptyResource, R.drawable
                .ic_empty_updates);
        mergeAdapter.addAdapter(restrictedDiscussionsAdapter);
    }

    /**
     * The folder requests are made only when the membership check grants access.
     */
    @Override
    protected void startDataLoad(SectionTaskService dataLoadTaskService) {
        final String groupUri = getArguments().getString("group_uri");
        final String groupId = GrokResourceUtils.parseIdFromURI(groupUri);
        final String userId = currentProfileProvider.getGoodreadsUserId();
        final GetGroupMembershipRequest getGroupMembershipRequest = new GetGroupMembershipRequest
                (groupId, userId);
        dataLoadTaskService.execute(new SingleTask(getGroupMembershipRequest) {
            @Override
            public TaskChainResult onSuccess(KcaResponse response) {
                final GroupMembership groupMembership = (GroupMembership) response
                        .getGrokResource();
                final boolean isPublicGroup = getArguments().getSerializable("group_access")
                        .equals(
                        GroupPrivacyAccessType.PUBLIC);
                // Only the MEMBER status counts; every other status is treated as not a member.
                final boolean isMember = groupMembership.getMemberhsipStatus() ==
                        GroupMembership.MembershipStatus.MEMBER;
                // Non-members of adults-only or non-public groups are denied, and members always
                // pass. Example: a non-member of a public adults-only group sees the restricted
                // message, while a non-member of a public regular group gets the folders.
                if ((getArguments().getBoolean("adults_only") && !isMember) || (
                        !isPublicGroup && !
                                isMember)) {
                    restrictedDiscussionsAdapter.show(true);
                    // The restricted message is the final state, and the null returned below ends
                    // the chain.
                    onSectionDataLoaded(true);
                } else {
                    return new TaskChainResult(createLoadFoldersTask());
                }
                return null;
            }
        });
    }

    /**
     * Fetches the folder URIs with no page token and, when there are any, chains a batch of folder
     * requests.
     */
    private SingleTask createLoadFoldersTask() {
        final String groupUri = getArguments().getString("group_uri");
        final String groupId = GrokResourceUtils.parseIdFromURI(groupUri);
        final GetGroupFoldersListRequest getGroupFoldersListRequest = new
                GetGroupFoldersListRequest(groupId, null);
        return new SingleTask(getGroupFoldersListRequest) {
            @Override
            public TaskChainResult onSuccess(KcaResponse response) {
                final GroupFoldersList groupFoldersList = (GroupFoldersList) response
                        .getGrokResource();
                if (groupFoldersList.getGroupFoldersList().length == 0) {
                    // the group doesn't have any folders
                    emptyAdapter.show(true);
                    onSectionDataLoaded(true);
                } else {
                    // one folder more than displayed, to know whether "see all" is needed
                    int cappedSize = Math.min(groupFoldersList.getGroupFoldersList().length, 7);
                    // Example: 10 folder URIs give cappedSize 7 and seven requests; 4 URIs give
                    // four.
                    List<GetTopicFolderRequest> getTopicRequests = new ArrayList(7);
                    for (int i = 0; i < cappedSize; i++) {
                        String currentGroupFolderUri = groupFoldersList.getGroupFoldersList()[i];
                        getTopicRequests.add(new GetTopicFolderRequest(GrokResourceUtils
                                .parseIdFromURI(groupUri), GrokResourceUtils.parseIdFromURI(currentGroupFolderUri)));
                    }
                    final BaseTask batchTask = new BatchTask(getTopicRequests) {
                        @Override
                        public TaskChainResult onResponse(Map responses, boolean allSucceeded) {
                            // convert to list of topic folder responses
                            List<TopicFolder> successfulFolders = new ArrayList<>();
                            // Only the first six responses in the map's iteration order are
                            // examined; a seventh, if present, counts only toward the see-all test
                            // below.
                            Iterator<KcaResponse> responseIterator = responses.values().iterator();

                            // add only successful responses with topics, up to the display limit
                            for (int i = 0; i < Math.min(responses.values().size(), 6); i++) {
                                KcaResponse singleResponse = responseIterator.next();
                                if (singleResponse.isSuccessful()) {
                                    TopicFolder topicFolder = (TopicFolder) singleResponse.getGrokResource();
                                    // Folders with zero topics are skipped, as are failed
                                    // responses, so fewer than six may be shown.
                                    if (topicFolder.getTopicsCount() != 0) {
                                        successfulFolders.add(topicFolder);
                                    }
                                }
                            }
                            // If none of the examined folders qualifies, the empty message is
                            // shown and no button is added, even when a seventh response exists.
                            if (successfulFolders.isEmpty()) {
                                emptyAdapter.show(true);
                                onSectionDataLoaded(true);
                                return null;
                            }

                            groupFolderAdapter.addAll(successfulFolders);

                            // More than six responses means the group has at least seven folders,
                            // and failed responses count too; with exactly six folders there is no
                            // button.
                            if (responses.values().size() > 6) {
                                // build the adapter for the see all button
                                final ButtonAdapter seeAllButtonAdapter = new ButtonAdapter(R.string
                                        .see_all_discussion,
                                        R.drawable.ic_teal_forward, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The group name is read at click time, and the cast needs
                                        // the hosting activity to implement NavigationListener.
                                        String groupName = getArguments().getString("group_name");
                                        ((NavigationListener) getActivity())
                                                .navigateTo(GroupFolderListFragment.newInstance(groupUri, groupName));
                                    }
                                });
                                // Added after the restricted-message adapter, so the button is the
                                // last row.
                                mergeAdapter.addAdapter(seeAllButtonAdapter);
                            }
                            onSectionDataLoaded(true);
                            return null;
                        }
                    };
                    return new TaskChainResult(batchTask);
                }
                return null;
            }
        };
    }

    @Override
    public MergeAdapter getAdapter() {
        return mergeAdapter;
    }
}
