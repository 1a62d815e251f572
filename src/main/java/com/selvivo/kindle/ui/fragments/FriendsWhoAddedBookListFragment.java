/*
 * Shows the signed-in user's friends who have shelved a given book, grouped into one section per
 * shelf. onCreate reads the book URI from the "book" argument, and onCreateView inflates the
 * standard list page and gives its spinner and notice area to loadingViewStateManager.
 * startDataLoad runs FriendsWithBookTask and passes the shelf-to-friends map to onLoadedData.
 * doDisplayData renders that map as either the empty view or a sectioned list. The
 * SectionedListAdapter is built once per view, and later loads reuse it without rebuilding.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.ProfileFriendSocialAdapter;
import com.selvivo.kindle.adapters.SectionedListAdapter;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.FriendsWithBookTask;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.utils.UiUtils;

import java.util.List;
import java.util.Map;

/** Renders a list of friends who added a book to their shelves.
 *
 */
public class FriendsWhoAddedBookListFragment extends GoodFragment<Map<String, List<SocialStateContainer>>> {

    /**
     * Analytics component names, one given to each per-shelf adapter.
     */
    private static final String ANALYTICS_WANT_TO_READ_COMPONENT_NAME = "WantToRead";
    private static final String ANALYTICS_CURRENTLY_READING_COMPONENT_NAME = "CurrentlyReading";
    private static final String ANALYTICS_READ_COMPONENT_NAME = "Read";

    private static final Log LOG = new Log("GR.Fragment.FriendsWhoAddedBookList");
    /**
     * Stays null until a non-empty map is displayed; both doDisplayData and getAdapter use it as a
     * build-once guard.
     */
    SectionedListAdapter adapter = null;
    private View pageLayout;
    private String bookUri;

    public static FriendsWhoAddedBookListFragment newInstance() {
        return new FriendsWhoAddedBookListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // If the arguments or the "book" key are missing, an error is logged and bookUri stays
        // null, and it is still passed to the task as null.
        if (args != null && args.getString("book") != null) {
            bookUri = args.getString("book");
        } else {
            LOG.e(DataClassification.NONE, false, "No Book URI Given to BookListFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageLayout = inflater.inflate(R.layout.standard_list_page, container, false);
        // A new view needs its list adapter built and attached again.
        adapter = null;
        // The notice group and spinner found in the inflated page are handed to
        // loadingViewStateManager, which shows them while loading.
        loadingViewStateManager.setNoticeViewGroup(UiUtils.findViewById(pageLayout, R.id.page_notice));
        loadingViewStateManager.setLoadingProgressView(UiUtils.findViewById(pageLayout, R.id.loading_spinner));
        setPageTitle(R.string.friends_who_added_book_page_header);
        return pageLayout;
    }

    @Override
    protected void startDataLoad(LoadingKcaService pageKcaService) {
        FriendsWithBookTask task = new FriendsWithBookTask(pageKcaService, currentProfileProvider.getGoodreadsUserUri(), bookUri) {
            @Override
            public void onFriendsReceived(Map<String, List<SocialStateContainer>> shelvesToFriends) {
                onLoadedData(shelvesToFriends);
            }
        };
        pageKcaService.execute(task);
    }

    protected void doDisplayEmpty(View pageLayout) {
        // Setting the stub to VISIBLE inflates standard_list_empty in its place.
        ViewStub emptyStub = (ViewStub) UiUtils.findViewById(pageLayout, R.id.empty_stub);
        emptyStub.setLayoutResource(R.layout.standard_list_empty);
        emptyStub.setVisibility(View.VISIBLE);
    }

    @Override
    protected void doDisplayData(Map<String, List<SocialStateContainer>> loadedData) {
        int listLayoutId = R.layout.standard_list;

        // Once an adapter exists, later calls return at once, so newly loaded data does not
        // replace the list already shown.
        if (this.adapter != null) return;

        // Only a null or empty map shows the empty view; a map holding just other shelf keys, e.g.
        // {"favorites":[x]}, gets a list with no sections.
        if (loadedData == null || loadedData.isEmpty()) {
            doDisplayEmpty(pageLayout);
        } else {
            ViewStub listStub = (ViewStub) UiUtils.findViewById(pageLayout, R.id.list_stub);
            ListView listView;
            // The stub exists only on the first inflation; after inflate() it is removed from the
            // layout and findViewById no longer finds it.
            if (listStub != null) {
                listStub.setLayoutResource(listLayoutId);
                listView = (ListView) listStub.inflate();
            } else {
                listView = (ListView) UiUtils.findViewById(pageLayout, listLayoutId);
            }
            adapter = getAdapter(loadedData);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Builds the SectionedListAdapter with one section per shelf that has friends, or returns the existing one.
     * @return The SectionedListAdapter used with this Fragment.
     */
    protected SectionedListAdapter getAdapter(Map<String, List<SocialStateContainer>> shelvesToFriends) {

        // Returns the cached adapter so the sections are built only once per view.
        if (this.adapter != null) return this.adapter;

        String profileUri = currentProfileProvider.getGoodreadsUserUri();
        // All three shelf adapters share these flags: no book actions, with the follow button and
        // shelf arrow shown.
        boolean displayBookActions = false;
        boolean showFollowButton = true;
        boolean showBookShelfActionArrow = true;

        // All three adapters are created even when their shelf is absent from the map; only the
        // ones that receive a list become sections.
        ProfileFriendSocialAdapter currentlyReadingAdapter = new ProfileFriendSocialAdapter(
                getActivity(),
                imageDownloader,
                actionKcaService,
                profileUri,
                displayBookActions,
                showFollowButton,
                showBookShelfActionArrow,
                ANALYTICS_CURRENTLY_READING_COMPONENT_NAME);
        ProfileFriendSocialAdapter readAdapter = new ProfileFriendSocialAdapter(
                getActivity(),
                imageDownloader,
                actionKcaService,
                profileUri,
                displayBookActions,
                showFollowButton,
                showBookShelfActionArrow,
                ANALYTICS_READ_COMPONENT_NAME);
        ProfileFriendSocialAdapter wtrAdapter = new ProfileFriendSocialAdapter(
                getActivity(),
                imageDownloader,
                actionKcaService,
                profileUri,
                displayBookActions,
                showFollowButton,
                showBookShelfActionArrow,
                ANALYTICS_WANT_TO_READ_COMPONENT_NAME);

        // Sections are added in a fixed order, currently-reading, read, to-read, regardless of the
        // map's order.
        this.adapter = new SectionedListAdapter(this.getActivity());
        List<SocialStateContainer> list;

        // A key with a non-null list gets a section even when that list is empty; e.g.
        // {"to-read":[a], "read":[b,c]} yields Read with 2 friends, then Want to Read with 1.
        if ((list = shelvesToFriends.get("currently-reading")) != null) {
            currentlyReadingAdapter.addAll(list);
            this.adapter.addSection(this.getString(R.string.tab_shelf_current, list.size()), currentlyReadingAdapter);
        }

        if ((list = shelvesToFriends.get("read")) != null) {
            readAdapter.addAll(list);
            this.adapter.addSection(this.getString(R.string.tab_shelf_read, list.size()), readAdapter);
        }

        // "to-read" data appears under the want-to-read title and is tracked with the WantToRead
        // analytics name.
        if ((list = shelvesToFriends.get("to-read")) != null) {
            wtrAdapter.addAll(list);
            this.adapter.addSection(this.getString(R.string.tab_shelf_want, list.size()), wtrAdapter);
        }

        return this.adapter;
    }

    @Override
    public String getAnalyticsPageName() {
        // Page name reported to analytics for this screen.
        return "FriendsWhoAddedBookList";
    }
}
