/*
 * Shows the books on one list page by page, with an optional banner ad before the first book. Each
 * page request asks for books after a start token. Its success turns the returned book URIs into a
 * FetchBookAndLibraryBookTask, whose Paginated result is appended to the bookshelf adapter and
 * hands the next token to onPageLoaded. The bookshelf adapter sits inside a MergeAdapter, which is
 * what the section list displays. While the section is attached, want-to-read broadcasts go to the
 * shared WantToReadWidgetListener handling with this section's adapter.
 */
package com.selvivo.kindle.ui.fragments.booklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleKt;

import com.amazon.kindle.grok.GRListBooks;
import com.amazon.kindle.restricted.grok.GRListBooksImpl;
import com.amazon.kindle.restricted.webservices.grok.GetBooksByListRequest;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.android.recyclerview.WrapperAdapter;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.adapters.BookshelfAdapter;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.listeners.WantToReadWidgetListener;
import com.selvivo.kindle.model.BannerAdSupport;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.FetchBookAndLibraryBookTask;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.UserTargetingFetcher;
import com.selvivo.kindle.utils.ad.BannerAdUnit;
import com.selvivo.util.Paginated;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class BookListSection extends AutoPaginatingSection<MergeAdapter> implements WantToReadWidgetListener {

    /**
     * Created in onCreate, so loadPage and the receiver rely on onCreate having run first.
     */
    private BookshelfAdapter bookshelfAdapter;
    @Inject ICurrentProfileProvider currentProfileProvider;
    @Inject AnalyticsReporter analyticsReporter;
    @Inject UserTargetingFetcher userTargetingFetcher;

    /**
     * Built at construction and returned by createListAdapter; the bookshelf adapter is added to
     * it in onCreate.
     */
    private MergeAdapter mergeAdapter = new MergeAdapter("BookListSectionMergeAdapter");
    private BannerAdUnit adUnit;

    public static BookListSection newInstance(String listId, BannerAdUnit adUnit) {
        Bundle args = new Bundle();
        args.putString("list_id", listId);
        args.putParcelable("ad", adUnit);
        BookListSection section = new BookListSection();
        section.setArguments(args);
        return section;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BroadcastUtils.registerBroadcastReceiver(
                getActivity(),
                "com.selvivo.kindle.update_wtr_shelf",
                wantToReadBroadcastListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), wantToReadBroadcastListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before the adapter build below, which reads the injected fields.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        Bundle args = getArguments();
        // Requires the section to already belong to a section list fragment.
        String sectionListName = getSectionListFragment().getAnalyticsPageName();
        adUnit = args != null ? (BannerAdUnit) args.getParcelable("ad") : null;
        bookshelfAdapter = new BookshelfAdapter(
                LifecycleKt.getCoroutineScope(getLifecycle()),
                getActionService(),
                analyticsReporter,
                getImageDownloader(),
                BookshelfAdapter.BookListType.AUTHOR_BOOKS,
                null,
                currentProfileProvider,
                null,
                sectionListName,
                new BannerAdSupport(userTargetingFetcher, getSectionListFragment(), getSectionListFragment().getAnalyticsPageName()));
        // In this class the wrapped bookshelf adapter is the merge adapter's only content.
        mergeAdapter.addAdapter(new WrapperAdapter(bookshelfAdapter));
    }
    @Override
    protected void loadPage(String nextPageToken, int pageSize, @NotNull LoadingTaskService sectionTaskService) {
        // A missing id ends loading as if it were done, so the list stops waiting and shows
        // nothing.
        String listId = getArguments() != null ? getArguments().getString("list_id") : null;
        if (listId == null) {
            onSectionDataLoaded(true);
            return;
        }
        String sectionName = this.getClass().getSimpleName();
        GetBooksByListRequest request = new GetBooksByListRequest(listId);
        // nextPageToken is the value passed to onPageLoaded for the previous page; pageSize caps
        // how many books one request returns.
        request.setStartAfter(nextPageToken);
        request.setLimit(pageSize);
        request.setSectionName(sectionName);
        sectionTaskService.execute(new SingleTask(request) {
            @Override
            public void onChainSuccess(Object result) {
                // The chained task's result arrives as Object. Because of the cast it must be a
                // Paginated, or a ClassCastException is thrown.
                onChainSuccess((Paginated) result);
            }

            public void onChainSuccess(Paginated paginated) {
                // A count of zero means the first page. Example: with an ad unit, the ad takes
                // position 0 and the books follow. Later pages find a non-zero count and add no
                // second ad.
                if(bookshelfAdapter.getCount() == 0 && adUnit != null) {
                    bookshelfAdapter.add(adUnit);
                }
                bookshelfAdapter.addAll(paginated.getList());
                // Passing the next start token tells the auto-paginating base class where the
                // following page begins.
                onPageLoaded(paginated.getNextPageStartAfter());
            }

            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                GRListBooks grokResource = (GRListBooks) response.getGrokResource();
                // The URIs are copied into an array in list order; three books give an array of
                // three.
                List grokGeneratedBooks = grokResource.getBooks();
                String[] bookObjIds = new String[grokGeneratedBooks.size()];
                for (int i = 0; i < grokGeneratedBooks.size(); i++){
                    bookObjIds[i] = ((GRListBooksImpl.GRListBook) grokGeneratedBooks.get(i)).getURI();
                }

                String nextPageToken = grokResource.getNextPageToken();

                // Pairs each book URI with a library entry for the current user. The next-page
                // token is handed to the follow-up task so it reaches the next stage.
                Map bookIdToLibraryBook = FetchBookAndLibraryBookTask.createBookToLibraryBookMap(bookObjIds, currentProfileProvider.getGoodreadsUserId(), sectionName);
                String analyticsPageName = getSectionListFragment().getAnalyticsPageName();
                FetchBookAndLibraryBookTask fetchBookAndLibraryBook = new FetchBookAndLibraryBookTask(bookIdToLibraryBook, nextPageToken, analyticsPageName, false);
                // Returning a chain result runs fetchBookAndLibraryBook next, and its result
                // reaches onChainSuccess.
                return new BaseTask.TaskChainResult(fetchBookAndLibraryBook);
            }
        });
    }

    @Override
    public void onWantToReadUpdated(Intent intent, BookshelfAdapter adapter) {
        // The adapter argument is ignored; the section's own bookshelfAdapter is always passed on.
        WantToReadWidgetListener.DefaultImpls.onWantToReadUpdated(this, intent, bookshelfAdapter);
    }

    @Override
    protected MergeAdapter createListAdapter() {
        return mergeAdapter;
    }

    /**
     * A field initializer, so the receiver exists before onAttach registers it and stays the same
     * object for unregistering in onDetach.
     */
    private BroadcastReceiver wantToReadBroadcastListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onWantToReadUpdated(intent, bookshelfAdapter);
        }
    };
}
