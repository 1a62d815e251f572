/*
 * Shows a paged list of one author's books, titled with the author's name and total book count.
 * loadPage runs two batches in sequence. The first fetches the author and one page of book URIs.
 * Its callback then builds and runs a second batch that fetches each book and the current user's
 * library entry for it. The paired results go to onLoadedData with the next page token. The title
 * field is shared by the first callback, view creation and saved state, so it survives recreation.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Author;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.BookUris;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.restricted.webservices.grok.GetAuthorRequest;
import com.amazon.kindle.restricted.webservices.grok.GetAuthorsBooksRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.BookshelfAdapter;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorBooksFragment extends AbstractBookListFragment {

    /**
     * Set from the first page's response and kept in saved state under the key "title", so a
     * recreated view can show it without reloading the first page.
     */
    private String title;
    BundleSizeReporter bundleSizeReporter;

    public AuthorBooksFragment() {
        super(R.layout.list_with_book_page_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills bundleSizeReporter, which onSaveInstanceState relies on, so this injection must
        // happen before any state is saved.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Only a recreated fragment restores the title here; on a fresh creation the field stays
        // unset until the first page's response fills it in.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
        }
        UiUtils.setText(v, R.id.page_title, title);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("title", title);
        super.onSaveInstanceState(outState);
        // Reports the size of the finished bundle, so it runs after the superclass has added its
        // own entries.
        bundleSizeReporter.reportBundleSize(getAnalyticsPageMetric(), outState);
    }

    @Override
    protected void loadPage(final LoadingKcaService service, final String startAfter) {
        List taskList = new ArrayList<>();
        // The author id is parsed from the inherited profileUri, and both requests below use it.
        final String authorId = GrokResourceUtils.parseIdFromURI(profileUri);
        final GetAuthorRequest getAuthorRequest = new GetAuthorRequest(authorId);
        taskList.add(getAuthorRequest);
        final GetAuthorsBooksRequest getAuthorsBooksRequest = new GetAuthorsBooksRequest(authorId);
        // startAfter is the page token from the previous page, or null for the first page; each
        // page asks for at most 10 books.
        getAuthorsBooksRequest.setStartAfter(startAfter);
        getAuthorsBooksRequest.setLimit(10);
        taskList.add(getAuthorsBooksRequest);

        KcaBatchTask batchTask = new KcaBatchTask(taskList){
            @Override
            public void onResponse(Map responseMap, boolean batchComplete) {
                KcaResponse response = (KcaResponse) responseMap.get(getAuthorsBooksRequest);
                final BookUris authorBooks = (BookUris) response.getGrokResource();

                // Only the first page updates the title, since the author name and total count are
                // the same on every page; later pages ignore the author response.
                if (startAfter == null) {
                    KcaResponse authorResponse = (KcaResponse) responseMap.get(getAuthorRequest);
                    Author author = (Author) authorResponse.getGrokResource();
                    title = getString(R.string.books_by_with_count,
                            LString.getSafeDisplay(author.getAuthorName()),
                            authorBooks.getTotalCount());
                    UiUtils.setText(getView(), R.id.page_title, title);
                }

                final String nextPageToken = authorBooks.getNextPageToken();
                String currentUserId = currentProfileProvider.getGoodreadsUserId();
                List<GetBookRequest> getBookRequests = new ArrayList<>();
                List<GetLibraryBookRequest> getLibraryBookRequests = new ArrayList<>();
                // Pairs each book request with the library request for the same book id, so the
                // second callback can match the two responses.
                final Map<GetBookRequest, GetLibraryBookRequest> getBookReqToLibRequestMap = new HashMap<>();
                // For example, a page of 10 URIs yields 10 book requests and 10 library requests,
                // which makes 20 tasks in one batch.
                for (int i = 0; i < authorBooks.getSize(); i++) {
                    String bookId = GrokResourceUtils.parseIdFromURI(authorBooks.getURIAt(i));
                    GetBookRequest getBookRequest = new GetBookRequest(bookId);
                    GetLibraryBookRequest getLibraryBookRequest = new GetLibraryBookRequest(currentUserId, bookId);
                    getBookRequests.add(getBookRequest);
                    getLibraryBookRequests.add(getLibraryBookRequest);
                    getBookReqToLibRequestMap.put(getBookRequest, getLibraryBookRequest);
                }
                List tasks = new ArrayList<>();
                tasks.addAll(getBookRequests);
                tasks.addAll(getLibraryBookRequests);

                KcaBatchTask batchTask = new KcaBatchTask(tasks){
                    @Override
                    public void onResponse(Map responses, boolean batchComplete) {
                        List<BookStateContainer> bookStateContainers = new ArrayList<>();
                        // Walks the book requests in list order, so the containers keep the order
                        // of the URIs in the page.
                        for (GetBookRequest request : getBookRequests) {
                            KcaResponse bookResponse = (KcaResponse) responses.get(request);
                            Book book = (Book) bookResponse.getGrokResource();
                            KcaResponse libraryBookResponse = (KcaResponse) responses.get(getBookReqToLibRequestMap.get(request));
                            LibraryBook libraryBook = (LibraryBook) libraryBookResponse.getGrokResource();
                            bookStateContainers.add(new BookStateContainer(book, libraryBook, null, null));
                        }
                        // nextPageToken was captured from the first response, so the next call to
                        // loadPage continues after this page.
                        onLoadedData(new Paginated<BookStateContainer>(bookStateContainers, nextPageToken));
                    }
                };
                service.execute(batchTask);
            }
        };
        service.execute(batchTask);
    }

    @Override
    public BookshelfAdapter.BookListType getBookListItemType() {
        return BookshelfAdapter.BookListType.AUTHOR_BOOKS;
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.AUTHOR.getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(AnalyticsPage.AUTHOR).subPage(AnalyticsSubPage.LIST).build();
    }
}
