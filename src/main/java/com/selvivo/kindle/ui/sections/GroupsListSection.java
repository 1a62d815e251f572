/*
 * Lists the groups of the profile named by the "profile_uri" argument, page by page, under a
 * header that shows the total count, with an empty-state view when no groups load. One
 * MergeAdapter, created in the constructor, holds the header, empty and group adapters once
 * onCreate adds them. Each loadPage first fetches one page of group URIs, then chains a batch of
 * per-group requests. The batch callback appends the groups, updates the header or empty view, and
 * passes the next page token to the paginating base class. The privacy types sent come from
 * GroupsUtils, based on the current profile and the viewed profile.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Group;
import com.amazon.kindle.grok.UserGroupsList;
import com.amazon.kindle.restricted.webservices.grok.GetGroupRequest;
import com.amazon.kindle.restricted.webservices.grok.GetUserGroupsListRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.EmptyAdapter;
import com.selvivo.kindle.adapters.GroupsAdapter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;
import com.selvivo.kindle.ui.fragments.sectionlist.TextAdapter;
import com.selvivo.kindle.utils.BundleUtils;
import com.selvivo.kindle.utils.HttpResponseUtils;
import com.selvivo.util.GroupsUtils;
import com.selvivo.util.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class GroupsListSection extends AutoPaginatingSection<MergeAdapter> {
    @Inject
    ICurrentProfileProvider currentProfileProvider;
    private TextAdapter headerAdapter;
    private EmptyAdapter emptyAdapter;
    private GroupsAdapter groupAdapter;
    private MergeAdapter mergeAdapter;
    /**
     * Size the base class uses for the first page; being static and non-final, any assignment
     * changes it for every instance.
     */
    static int FIRST_PAGE_SIZE = 10;

    public static GroupsListSection newInstance(String accountUri) {
        GroupsListSection section = new GroupsListSection();
        Bundle args = BundleUtils.singletonBundle("profile_uri", accountUri);
        section.setArguments(args);
        return section;
    }

    /**
     * The merge adapter exists from construction, before onCreate fills it, so createListAdapter
     * never returns null.
     */
    public GroupsListSection() {
        super();
        mergeAdapter = new MergeAdapter("GroupsAdapter");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        this.headerAdapter = new TextAdapter(R.layout.widget_feed_title_header, R.string.groups_section_header);
        this.emptyAdapter = new EmptyAdapter(R.string.empty_groups_message_first_person, R.drawable.ic_empty_groups);
        this.groupAdapter = new GroupsAdapter(getImageDownloader());
        // The order of these calls fixes the display order: header first, then the empty message,
        // then the group rows.
        mergeAdapter.addAdapter(headerAdapter);
        mergeAdapter.addAdapter(emptyAdapter);
        mergeAdapter.addAdapter(groupAdapter);
    }


    @Override
    protected void loadPage(String pageKey, int pageSize,
                            LoadingTaskService taskService) {

        final String accountProfileUri = getArguments().getString("profile_uri");
        // Which privacy types are requested depends on whether the viewed profile relates to the
        // current profile, as decided by GroupsUtils.
        List<String> privacyTypeList = GroupsUtils.returnPrivacyTypeListForProfile(currentProfileProvider, accountProfileUri);
        String accountUserId = GrokResourceUtils.parseIdFromURI(accountProfileUri);
        GrokServiceRequest request = new GetUserGroupsListRequest(accountUserId, pageKey, privacyTypeList);
        // Headers are kept because the batch callback later reads the collection size from this
        // list response.
        request.setReturnHeaders(true);
        taskService.execute(new SingleTask(request) {
            @Override
            public TaskChainResult onSuccess(KcaResponse kcaResponse) {
                UserGroupsList userGroupsList = (UserGroupsList) kcaResponse.getGrokResource();
                // One GetGroupRequest is built per URI on the page; an empty page yields an empty
                // batch.
                int userGroupListSize = userGroupsList.getUserGroupList().length;
                List<GetGroupRequest> requests = new ArrayList<>(userGroupListSize);
                for(int i =0; i < userGroupListSize; i++) {
                    requests.add(new GetGroupRequest(
                            GrokResourceUtils.parseIdFromURI(userGroupsList.getUserGroupList()[i])));
                }
                BatchTask batch = new BatchTask(requests) {
                    @Override
                    public TaskChainResult onResponse(Map kcaResponseMap, boolean success) {
                        List<Group> groups = new ArrayList<Group>(requests.size());
                        for (GetGroupRequest groupRequest : requests) {
                            // Each response is looked up with its request object as the map key.
                            // Groups whose resource is null are dropped, so 10 requests with 2
                            // null resources add 8 groups.
                            Group group = (Group)((KcaResponse) kcaResponseMap.get(groupRequest)).getGrokResource();
                            if (group != null) groups.add(group);
                        }
                        groupAdapter.addAll(groups);
                        // isEmpty checks the whole adapter, not just this page. After an earlier
                        // non-empty page, an empty page updates the header again instead of
                        // showing the empty view.
                        if (!groupAdapter.isEmpty()) {
                            // The count comes from the list response's collection size, not from
                            // groups.size(). A size of 23 with 10 rows shown gives the plural
                            // header for 23.
                            int collectionSize = HttpResponseUtils.getCollectionSize(kcaResponse);
                            headerAdapter.setText(ResUtils.getQuantityString(R.plurals.groups_section_header, collectionSize, collectionSize));
                        } else {
                            emptyAdapter.show(true);
                        }
                        // Called only after the adapters are updated; passes the list's next page
                        // token to the base class.
                        onPageLoaded(userGroupsList.getNextPageToken());
                        return null;
                    }
                };
                // Wrapping the batch in a TaskChainResult runs it after the list request succeeds;
                // the list callback itself adds nothing to the adapters.
                return new TaskChainResult(batch);
            }

        });
    }

    @Override
    protected MergeAdapter createListAdapter() {
        return mergeAdapter;
    }

    @Override
    protected int getFirstPageSize() {
        return FIRST_PAGE_SIZE;
    }
}
