/*
 * Lists one shelf's books as an auto-paginating section. onCreate reads the arguments set by
 * newInstance, and createListAdapter builds the presenter and a BooksOnShelfAdapter inside a
 * MergeAdapter. loadPage sends a request for 20 books per page through a BookShelfListTask. Loaded
 * rows go to the presenter, which calls showBooks back to notify the adapter, and onPageLoaded is
 * then called with the next page token. While the section is attached, a broadcast receiver
 * applies rating updates to the visible rows and to cached shelf pages.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.restricted.grok.ShelfSortOption;
import com.amazon.kindle.restricted.grok.ShelfSortOrder;
import com.amazon.kindle.restricted.webservices.grok.GetBooksOnShelfLegacyWebviewRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.BookShelfListTask;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;
import com.selvivo.kindle.ui.statecontainers.BookShelfContainer;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.CacheUpdaterKt;

import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import kotlinx.coroutines.Dispatchers;

/**
 * List of books for 1 shelf, sorted by some criterion
 */
public class BooksOnShelfSection extends AutoPaginatingSection<MergeAdapter>
                                 implements BooksOnShelfContract.BooksOnShelfListView {
    /**
     * The three injected fields are filled in onCreate.
     */
    @Inject
    AnalyticsReporter analyticsReporter;
    @Inject
    ICurrentProfileProvider currentProfileProvider;
    @Inject
    AuthenticationType authenticationType;

    private String shelfName;
    private String shelfSort;
    /**
     * These are parsed from the sort arguments. The raw string in shelfSort goes to the presenter,
     * while the parsed option and order go to the request and to the cache update.
     */
    private ShelfSortOption shelfSortOption;
    private ShelfSortOrder shelfSortOrder;
    private String profileId;
    private boolean isExclusiveShelf;
    private boolean isFirstPerson;
    /**
     * Set in createListAdapter, so it is null until the list adapter is built. Page loads and
     * rating broadcasts both depend on it.
     */
    private BooksOnShelfPresenterImpl presenter;

    private String keyRefToken;
    private BooksOnShelfAdapter booksOnShelfAdapter;
    /**
     * Only the single BooksOnShelfAdapter is added to this merge adapter.
     */
    private MergeAdapter mergeAdapter =
            new MergeAdapter(BooksOnShelfSection.class.getSimpleName());

    /**
     * Every broadcast received here is handed to onWantToReadUpdated.
     */
    private BroadcastReceiver ratingChangedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onWantToReadUpdated(intent);
        }
    };

    /**
     * The keys for sort option, sort order, shelf name and first-person flag are the same literal
     * keys that BooksOnShelfHeaderSection uses.
     */
    public static BooksOnShelfSection newInstance(String profileId,
                                                  String shelfName,
                                                  String colSortParam,
                                                  String sortOrderParam,
                                                  String keyRefToken,
                                                  boolean isExclusiveShelf,
                                                  boolean isFirstPerson) {
        Bundle args = new Bundle();

        args.putString("profile_id", profileId);
        args.putString("shelfName", shelfName);
        args.putString("books_shelf_sort_option", colSortParam);
        args.putString("books_shelf_sort_order", sortOrderParam );
        args.putString("ref_token", keyRefToken);
        args.putBoolean("is_first_person", isFirstPerson);
        args.putBoolean("exclusive_shelf", isExclusiveShelf);

        BooksOnShelfSection section = new BooksOnShelfSection();

        section.setArguments(args);

        return section;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);

        shelfSort = getArguments().getString("books_shelf_sort_option");
        shelfSortOption = MyBooksShelfUtils.getShelfSortOptionForServerValue(shelfSort);

        shelfSortOrder = MyBooksShelfUtils.getShelfSortOrder(
                getArguments().getString("books_shelf_sort_order"
                ));

        profileId = getArguments().getString("profile_id");
        shelfName = getArguments().getString("shelfName");

        keyRefToken = getArguments().getString("ref_token");
        isExclusiveShelf = getArguments().getBoolean("exclusive_shelf");

        isFirstPerson = getArguments().getBoolean("is_first_person");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Registering in onAttach and unregistering in onDetach keeps the receiver active only
        // while the section is attached to an activity.
        BroadcastUtils.registerBroadcastReceiver(getActivity(),
                "com.selvivo.kindle.update_wtr_shelf",
                ratingChangedBroadcastReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), ratingChangedBroadcastReceiver);
    }

    @Override
    protected MergeAdapter createListAdapter() {
        // The presenter gets the raw server string so that its equals checks against
        // ShelfSortOption server values can match.
        presenter = new BooksOnShelfPresenterImpl(shelfSort, shelfName, isExclusiveShelf, isFirstPerson);
        booksOnShelfAdapter = new BooksOnShelfAdapter(presenter);
        mergeAdapter.addAdapter(booksOnShelfAdapter);

        return mergeAdapter;
    }

    @Override
    protected void loadPage(String pageToken, int pageIndex, LoadingTaskService loadingTaskService) {
        makeWebviewBooksOnShelfApiRequest(pageToken);
    }

    /**
     * The page size of 20 matches the divisor in the presenter's getBookPageNumber and the 20
     * passed to CacheUpdaterKt.updateRating.
     */
    private void makeWebviewBooksOnShelfApiRequest( String pageToken) {
        final GrokServiceRequest serviceRequest =
                new GetBooksOnShelfLegacyWebviewRequest(
                        profileId,
                        shelfName,
                        pageToken,
                        shelfSortOption,
                        shelfSortOrder,
                        20);

        serviceRequest.setSectionName(BooksOnShelfSection.class.getSimpleName());

        loadingTaskService.execute(new BookShelfListTask(
                serviceRequest,
                analyticsReporter,
                keyRefToken) {
            @Override
            protected void onBooksLoaded(String pageToken, List<BookShelfContainer> booksOnShelf) {
                // The presenter appends the page and triggers showBooks before onPageLoaded passes
                // on the next page token.
                presenter.presentBooksOnShelf(booksOnShelf, BooksOnShelfSection.this );

                BooksOnShelfSection.this.onPageLoaded( pageToken );
            }
        } );
    }

    @Override
    public void showBooks(int oldPosition, int newSize) {
        // The count is the number of new rows. For example, oldPosition 20 and newSize 40 inserts
        // 20 items starting at position 20.
        booksOnShelfAdapter.notifyItemRangeInserted(oldPosition, newSize - oldPosition);
    }

    public void onWantToReadUpdated(Intent intent) {
        String bookUri = intent.getStringExtra("book_uri");
        // A broadcast without a rating extra is treated as rating 0.
        int rating = intent.getIntExtra("currUserRating", 0);
        booksOnShelfAdapter.onRatingChanged(bookUri, rating);

        // Besides updating the visible rows, this updates cached shelf pages on the IO dispatcher.
        // The two lambdas read from and write to GrokCacheManager.
        CacheUpdaterKt.updateRating(
                rating,
                20,
                bookUri,
                profileId,
                shelfName,
                shelfSortOption,
                shelfSortOrder,
                presenter,
                Dispatchers.getIO(),
                (cacheKey) -> GrokCacheManager.getResource(cacheKey),
                (cacheKey, grokDiscoveryResource) -> {
                    GrokCacheManager.addResource(cacheKey, grokDiscoveryResource);
                    return Unit.INSTANCE;
                }
        );
    }
}
