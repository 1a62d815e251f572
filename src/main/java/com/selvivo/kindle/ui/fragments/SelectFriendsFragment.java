/*
 * Lets the user pick friends as recipients of a book recommendation from a paged, checkable list,
 * with a chip field above it that both holds the picks and acts as a search box. The screen has
 * two states: the plain friend list, loaded with a social-graph request, and search results,
 * loaded with a friend-search request whenever the normalized text in the chip field changes. Both
 * go through internalLoadPage, whose task passes each page to onLoadedData and clears the list
 * first when the page is the first one. Chips and list check marks share one adapter, the toolbar
 * check mark is enabled once any chip exists, and tapping it swaps this screen for a preview
 * screen that carries the book URI, the chosen recipients and the flags passed in.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.Toolbar;

import com.amazon.kindle.grok.GrokCollection;
import com.amazon.kindle.restricted.webservices.grok.GetFriendSearchRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.CheckableProfileAdapter;
import com.selvivo.kindle.adapters.NoContextArrayAdapter;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.Constants;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.SocialAndSearchTask;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.listeners.PopAndPushListener;
import com.selvivo.kindle.ui.listeners.UnsavedChangesListener;
import com.selvivo.kindle.ui.widgets.ProfileChipsEditScrollView;
import com.selvivo.kindle.ui.widgets.chip.ChipItem;
import com.selvivo.kindle.ui.widgets.chip.ChipsEditScrollView;
import com.selvivo.kindle.utils.BundleUtils;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implemented a simple UI to let users choose recommendation recipients.
 */
public class SelectFriendsFragment extends GoodTaskListFragment implements UnsavedChangesListener {

    private static final Log LOG = new Log("GR.SelectFriendsFragment");

    /**
     * Required argument; onCreate throws if it is absent, and it is forwarded unchanged to the
     * preview screen.
     */
    private String bookUri;
    /**
     * Normalized query of the current search, or empty while listing friends; onTextChanged
     * compares new text against it so an unchanged query never triggers another load.
     */
    private String searchQuery;
    /**
     * Swipe-to-refresh setting restored in onPause, defaulting to true when the argument is
     * absent, and passed on to the preview screen.
     */
    private boolean enableRefreshOnExit;
    /**
     * Only written by setUnsavedChangesConfirm and read by isUnsavedChangesConfirmed.
     */
    private boolean unsaveConfirmed = false;
    /**
     * Set after a successful result for request code 1, consumed by the next friend-list load
     * only; search loads never read it because they disable caching.
     */
    private boolean skipCacheOnNextLoad = false;
    private ProfileChipsEditScrollView searchField;
    /**
     * The chip listener swaps visibility between this item and disabledCheckMark, so only the
     * enabled one can send the user on to the preview.
     */
    private MenuItem enabledCheckMark;
    private MenuItem disabledCheckMark;
    /**
     * Raw list read from the arguments; null when absent, and restored as chips only when
     * non-empty.
     */
    private ArrayList recipientList;
    private boolean publishActivity;
    /**
     * Kept from the last loadPage call so text changes in the search field can start a load
     * outside the base class's paging flow.
     */
    private LoadingTaskService loadingTaskService;

    /**
     * Decides which request internalLoadPage builds and which empty-state message onEmptyList
     * shows.
     */
    private State currentState = State.FRIENDS_LIST;

    private enum State { FRIENDS_LIST, FRIENDS_SEARCH }

    /**
     * Sets only the book URI, so the recipient list falls back to null and both boolean flags fall
     * back to true in onCreate.
     */
    public static SelectFriendsFragment newInstance(String bookUri) {
        SelectFriendsFragment selectFriendsFragment = new SelectFriendsFragment();
        selectFriendsFragment.setArguments(BundleUtils.singletonBundle("book_uri", bookUri));
        return selectFriendsFragment;
    }

    public SelectFriendsFragment() {
        super(R.layout.fragment_select_friends, R.layout.standard_list, true, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        bookUri = args.getString("book_uri");
        if (bookUri == null) {
            throw new IllegalArgumentException("Book Uri is missing.");
        }
        recipientList = args.getParcelableArrayList("recipient_list");
        publishActivity = args.getBoolean("publish_activity", true);
        enableRefreshOnExit = getArguments().getBoolean("enableSwipeRefreshOnExit", true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // The toolbar is set up first because the chip listener installed by setupFriendSearch
        // reads the check-mark items that setupToolbar looks up.
        setupToolbar(rootView);
        setupFriendSearch(rootView);
        return rootView;
    }

    @Override
    protected void startDataLoad(LoadingKcaService loadingKcaService) {
        // Wraps the given service's view-state manager in a task service before handing it to the
        // base loading flow.
        super.startDataLoad(makeLoadingTaskService(loadingKcaService.getLoadingViewStateManager()));
    }

    @Override
    protected void loadPage(LoadingTaskService loadingTaskService, String paginationToken) {
        this.loadingTaskService = loadingTaskService;
        internalLoadPage(loadingTaskService, paginationToken, searchQuery);
    }

    @Override
    public void onPause() {
        // Restore the swipe-to-refresh setting requested by the caller when leaving this screen.
        swipeToRefreshListener.setSwipeToRefreshEnabled(enableRefreshOnExit);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Swipe-to-refresh stays off while this screen is visible; onPause puts back the caller's
        // setting.
        swipeToRefreshListener.setSwipeToRefreshEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request code 1 clears the loaded rows and makes the next
        // friend-list request bypass the cache.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            resetDataState();
            skipCacheOnNextLoad = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onFirstPageLoaded() {
        super.onFirstPageLoaded();

        // The header and the row click handler are installed once the first page has arrived.
        View header = View.inflate(getActivity(), R.layout.list_header_select_friends, null);
        listView.addHeaderView(header);
        listView.setHeaderDividersEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Views with no holder tag are ignored, so only profile rows respond.
                CheckableProfileAdapter.CheckableProfileViewHolder friendHolder = (CheckableProfileAdapter.CheckableProfileViewHolder) view.getTag();
                if (friendHolder == null) {
                    return;
                }

                int maxRecipients = getResources().getInteger(R.integer.recommend_book_max_recipients);
                /* Limit additions to the recipient list. The chip count is checked before the
                 performItemClick() call, so it does not include this click yet. */
                if (!friendHolder.performItemClick(searchField.getChipCount() < maxRecipients)) {
                    // The chip count is compared before the click, so with a maximum of 5 and 5
                    // chips the holder gets false, and a false result brings up the limit message
                    // with 5 in it.
                    UiUtils.showSimpleDialog(getActivity(), getString(R.string.recipients_limit_message, maxRecipients));
                }
            }
        });
    }

    @Override
    protected void onEmptyList() {
        // Icon and message are set before the base call so it shows them; in search state the text
        // is then replaced with one that includes the query, e.g. "ann".
        setEmptyIconResourceId(R.drawable.empty_social);

        if (currentState == State.FRIENDS_LIST) {
            setEmptyMessageResourceId(R.string.empty_friends_first_person);
        } else {
            setEmptyMessageResourceId(R.string.empty_friends_search);
        }

        super.onEmptyList();

        if (currentState != State.FRIENDS_LIST) {
            UiUtils.setText(this.getView(), R.id.empty_state_text, getResources().getString(R.string.empty_friends_search, searchQuery));
        }
    }

    @Override
    protected ArrayAdapter getAdapter() {
        // Created lazily and shared with the chip field so list check marks and chips stay in
        // step. The list's ArrayAdapter keeps its rows in the profile adapter and draws through it.
        if (adapter == null) {
            // The profile adapter is given the chip field so each row's check state can follow the
            // chips.
            final NoContextArrayAdapter profiles = new CheckableProfileAdapter(imageDownloader, searchField);
            adapter = new ArrayAdapter(getActivity(), 0, profiles) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return profiles.getView(position, convertView, parent);
                }
            };
        }
        return adapter;
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.SELECT_FRIENDS.getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(getAnalyticsPageName()).build();
    }

    @Override
    public boolean hasUnsavedChanges() {
        // Any chip counts as an unsaved change, whether it came from a tap or from a restored
        // recipient list.
        return searchField.getChipItemMap().size() > 0;
    }

    /**
     * Loads a page of the friend list, or of the friend search results while searching.
     * @param query String text to search the friend list.
     */
    private void internalLoadPage(LoadingTaskService loadingTaskService, String paginationToken, String query) {
        GrokServiceRequest req;
        // Friend-list pages may come from the cache unless a skip was requested; search pages are
        // never cached.
        if (currentState == State.FRIENDS_LIST) {
            req = createSocialRequest(paginationToken);
            req.skipCache(skipCacheOnNextLoad);
            // Cleared right away so only one load skips the cache.
            skipCacheOnNextLoad = false;
        } else {
            req = createFriendSearchRequest(query, paginationToken);
            req.setDoNotCache(true);
        }
        String sourceId = currentProfileProvider.getGoodreadsUserUri();
        // The user URI and the live chip map go to the task along with the request.
        loadingTaskService.execute(new SocialAndSearchTask(req, sourceId, searchField.getChipItemMap()) {
            @Override
            public void onSocialLoaded(List items, GrokCollection collection) {
                // A blank token marks the first page, so old rows are cleared before the new ones
                // are added; later pages append.
                if (StringUtils.isBlank(paginationToken)) {
                    resetDataState();
                }
                // The collection's next-page token drives the base class's next loadPage call.
                onLoadedData(new Paginated(items, collection.getNextPageToken()));
            }
        });
    }

    private GetFriendSearchRequest createFriendSearchRequest(String query, String paginationToken) {
        // Search pages use the same page size as friend-list pages.
        GetFriendSearchRequest friendSearchReq = new GetFriendSearchRequest(currentProfileProvider.getGoodreadsUserId(), query, paginationToken);
        friendSearchReq.setLimit(Constants.PEOPLE_PAGE_SIZE);
        return friendSearchReq;
    }

    private GetSocialRequest createSocialRequest(String paginationToken) {
        String sourceId = currentProfileProvider.getGoodreadsUserId();
        // Asks for the user's outgoing edges of relationship type "friend"; startAfter is set only
        // when a token is present, so a blank token starts from the beginning.
        GetSocialRequest req = new GetSocialRequest("goodreads", sourceId, "outEdges");
        req.setRelationshipTypes(Collections.singletonList("friend"));
        req.setLimit(Constants.PEOPLE_PAGE_SIZE);
        if (!StringUtils.isBlank(paginationToken)) {
            req.setStartAfter(paginationToken);
        }
        return req;
    }

    private void setupFriendSearch(View rootView) {
        searchField = UiUtils.findViewById(rootView, R.id.chips_search_field);
        searchQuery = searchField.getEditText().toString();
        // Normalized the same way as onTextChanged so the first text change is compared against a
        // matching value.
        searchQuery = StringUtils.replaceApostrophe(StringUtils.replaceSpacesAndTrim(searchQuery));
        searchField.setImageDownloader(imageDownloader);
        searchField.setChipsListener(new ChipsEditScrollView.ChipsChangeListener() {
            @Override
            public void onChipAdded(ChipItem chipItem) {
                LOG.d(DataClassification.NONE, false, "onChipAdded()");
                // Visibility flips only on the change from no chips to some chips, and the menu is
                // invalidated so the toolbar redraws.
                if (searchField.getChipItemMap().size() > 0 && !enabledCheckMark.isVisible()) {
                    disabledCheckMark.setVisible(false);
                    enabledCheckMark.setVisible(true);
                    getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void onChipDeleted(ChipItem chipItem) {
                LOG.d(DataClassification.NONE, false, "onChipDeleted()");
                if (searchField.getChipItemMap().size() == 0 && enabledCheckMark.isVisible()) {
                    enabledCheckMark.setVisible(false);
                    disabledCheckMark.setVisible(true);
                    getActivity().invalidateOptionsMenu();
                }
                // The list row's check mark is cleared and the list redrawn so it matches the
                // removed chip.
                chipItem.setCheckedInList(false);
                notifyDataSetChanged();
            }

            @Override
            public void onTextChanged(CharSequence charSeq) {
                LOG.d(DataClassification.NONE, false, "onTextChanged(): " + charSeq);
                String queryFilter = StringUtils.replaceApostrophe(StringUtils.replaceSpacesAndTrim(charSeq.toString()));
                // Emptied text while searching goes back to the friend list and reloads it through
                // onRefresh; text such as "bob" that differs from searchQuery switches to search
                // state; the same normalized text does nothing.
                if (TextUtils.isEmpty(queryFilter) && currentState != State.FRIENDS_LIST) {
                    searchQuery = "";
                    currentState = State.FRIENDS_LIST;
                    onRefresh();
                } else if (!queryFilter.equals(searchQuery)) {
                    searchQuery = queryFilter;
                    currentState = State.FRIENDS_SEARCH;
                    // A null token makes this a first-page load, so results replace the rows on
                    // screen.
                    internalLoadPage(loadingTaskService, null, searchQuery);
                }
            }
        });

        if (recipientList != null && !recipientList.isEmpty()) {
            searchField.restoreChipsView(recipientList);
        }
    }

    private void setupToolbar(View rootView) {
        Toolbar toolbar = UiUtils.findViewById(rootView, R.id.select_friends_toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_search_friends));
        toolbar.inflateMenu(R.menu.menu_select_friends);
        toolbar.setNavigationContentDescription(R.string.go_back);
        // The host activity must implement NavigationListener, or this cast throws.
        final NavigationListener navigationListener = (NavigationListener) this.getActivity();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                UiUtils.hideKeyboard(searchField);
                navigationListener.navigateToPreviousFragment();
            }
        });

        Menu menu = toolbar.getMenu();
        disabledCheckMark = menu.findItem(R.id.checkmark_disabled);
        enabledCheckMark = menu.findItem(R.id.checkmark);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the enabled check mark acts; a click on any other item returns false.
                if (item.getItemId() == R.id.checkmark) {
                    Bundle bundle = new Bundle();
                    // Keys match the ones onCreate reads, so the preview screen gets the chosen
                    // recipients, the publish flag and the refresh flag, and this screen is popped
                    // as the preview is pushed.
                    bundle.putString("book_uri", bookUri);
                    bundle.putParcelableArrayList("recipient_list", searchField.getChipItemList());
                    bundle.putBoolean("publish_activity", publishActivity);
                    bundle.putBoolean("enableSwipeRefreshOnExit", enableRefreshOnExit);
                    ((PopAndPushListener) getActivity()).popAndPush(PreviewRecommendBookFragment.class, bundle, true);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean isUnsavedChangesConfirmed() {
        return unsaveConfirmed;
    }

    @Override
    public void setUnsavedChangesConfirm(boolean unsave) {
        unsaveConfirmed = unsave;
    }
}
