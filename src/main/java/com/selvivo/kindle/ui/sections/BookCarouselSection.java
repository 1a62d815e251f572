/*
 * A horizontally scrolling carousel of books, loaded page by page, for use inside a section list.
 * Subclasses supply the title, the title click action and fetchBookUrisAsync. A scroll listener
 * built in startDataLoad asks for each page of book URIs. The URIs come back through the
 * BookUrisReceiver callbacks and are turned into one batch of book requests, whose results are
 * filtered and appended to the shared adapter. After the first page, the section reports whether
 * it has anything to show, and the listener is told each page is done so it can ask for the next.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.BookWithInfoSectionAdapter;
import com.selvivo.kindle.adapters.BookWithInfoSectionAdapterBuilder;
import com.selvivo.kindle.platform.BackgroundTaskService;
import com.selvivo.kindle.platform.SectionLoadingTaskService;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.ui.listeners.AutoLoadingScrollListener;
import com.selvivo.kindle.ui.listeners.BooksPageListener;
import com.selvivo.kindle.ui.statecontainers.BookContainer;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public abstract class BookCarouselSection extends SingleViewSection implements BookUrisReceiver {
    private static final Log LOG = new Log(BookCarouselSection.class.getSimpleName());

    /**
     * Created in startDataLoad, so startDataLoad must run before getView or the error and
     * page-finished paths, all of which use it.
     */
    private AutoLoadingScrollListener autoLoadingScrollListener;
    /**
     * A single adapter instance is kept for the section's life, so each page adds to the rows
     * already loaded instead of replacing them.
     */
    private BookWithInfoSectionAdapter listAdapter;
    private int totalBooks;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(!(getActivity() instanceof BooksPageListener)){
            throw new IllegalStateException("Activity must implement BooksPageListener");
        }
        listAdapter = getListAdapter();
    };

    /**
     * Reads "ref_token" and "should_show_see_more_button" from the arguments. The see-more button
     * defaults to shown when the flag is absent, and its click goes to the same listener as the
     * title.
     */
    protected BookWithInfoSectionAdapter getListAdapter() {
        String refToken = getArguments().getString("ref_token");
        boolean shouldShowSeeMore = getArguments().getBoolean("should_show_see_more_button", true);
        return new BookWithInfoSectionAdapterBuilder(getImageDownloader())
                .bookPurchaseReferrer(refToken)
                .showAuthor(false)
                .showSeeMore(shouldShowSeeMore, getTitleClickListener())
                .build();
    }

    /**
     * Sets up the view for a book carousel section.
     * getTitle(), getTitleClickListener(), etc. are invoked here.
     */
    @Override
    protected final View getView(View recycledView, ViewGroup parent) {
        // A recycled view already has its adapter and scroll listener attached, so it is returned
        // as is to avoid adding a second scroll listener.
        if (recycledView != null) {
            return recycledView;
        }

        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), parent, false);
        setupView(view);

        // The title TextView sits inside the included header layout, so it is found in two steps:
        // first the header container, then its header_text child.
        TextView titleView = UiUtils.findViewById(UiUtils.findViewById(view, R.id.book_carousel_title),
                R.id.header_text);

        titleView.setText(getTitle(totalBooks));
        AccessibilityUtils.setContentDescriptionAsLink(titleView, getTitle(totalBooks));
        // The title is both labelled as a link for accessibility and made clickable, so the two
        // stay consistent.
        titleView.setOnClickListener(getTitleClickListener());

        RecyclerView list = UiUtils.findViewById(view, android.R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL,
                false));

        list.setAdapter(listAdapter);
        // Loading is driven by scrolling: this listener calls loadPage, which goes through
        // fetchBookUrisAsync, and the results return through paginatedBookUris.
        list.addOnScrollListener(autoLoadingScrollListener);

        return view;
    }

    protected int getLayoutId() {
        return R.layout.book_carousel;
    }

    /**
     * Hook for subclasses to adjust the freshly inflated layout before the title and list are
     * bound; does nothing by default.
     */
    protected void setupView(View view) {
    }

    abstract protected String getTitle(int total);

    abstract protected View.OnClickListener getTitleClickListener();

    abstract protected void fetchBookUrisAsync(String startAfter, int limit, Section.SectionTaskService service, BookUrisReceiver bookUrisReceiver);

    @Override
    protected void startDataLoad(final Section.SectionTaskService service) {
        // Creating the listener only sets up paging; the listener itself decides when loadPage
        // runs and passes the start-after token and page size to the subclass fetch.
        autoLoadingScrollListener = new AutoLoadingScrollListener(6,
                12, 3, getClass().getSimpleName()) {
            @Override
            public void loadPage(String startAfter, int limit) {
                fetchBookUrisAsync(startAfter, limit, service, BookCarouselSection.this);
            }

        };
    }

    // Implements BookUrisReceiver
    @Override
    public final void paginatedBookUris(Paginated paginated) {
        List bookUris = paginated.getList();
        int numUris = bookUris.size();
        List<GrokServiceRequest> requests = new ArrayList<>(numUris);
        for (Object o : bookUris) {
            String uri = (String) o;
            GrokServiceRequest request = new GetBookRequest(GrokResourceUtils.parseIdFromURI(uri));
            request.setSectionName(getClass().getSimpleName());
            requests.add(request);
        }
        String startAfter = paginated.getNextPageStartAfter();
        getSectionLoadingTaskService().execute(getBookFetchTask(startAfter, requests));
    }

    @Override
    public final void bookUrisException(Exception e) {
        LOG.i(DataClassification.NONE, false, e, "handleException() in startDataLoad fetchBookUrisAsync");
        handleBookFetchException();
    }

    /**
     * On the first page, a failure marks the section as having no data; on any page, the listener
     * is told loading failed with no next token.
     */
    private void handleBookFetchException() {
        if (autoLoadingScrollListener.isLoadingFirstPage()) {
            onSectionDataLoaded(false);
        }
        autoLoadingScrollListener.loadingPageFinished(false, null);
    }

    private BatchTask getBookFetchTask(final String nextPageToken, List requests) {
        return new BatchTask(requests) {
            @Override
            public BaseTask.TaskChainResult onResponse(Map responses, boolean success) {
                // The book currently shown on the page ("book_uri") is left out of the carousel.
                // If that argument is null, equals never matches, so every book is kept.
                String curBookUri = BookCarouselSection.this.getArguments().getString("book_uri");
                List<BookContainer> books = new ArrayList<>(responses.size());
                for (KcaResponse response : ((Map<?, KcaResponse>) responses).values()) {
                    Book book = (Book) response.getGrokResource();
                    // Remember to check for null since there's no guarantee responses will be populated
                    // with actual Grok resources.
                    if (book != null) {
                        boolean shouldIncludeBook = !book.getURI().equals(curBookUri);

                        if (shouldIncludeBook) {
                            books.add(new BookContainer(book));
                        }
                    }
                }
                // All books from this batch are added together before the page is marked finished,
                // so the emptiness check that follows sees them.
                listAdapter.addAll(books);

                finishedLoadingPage(nextPageToken);
                return null;
            }

            @Override
            public boolean handleException(Exception ex) {
                LOG.i(DataClassification.NONE, false, ex, "handleException() in startDataLoad fetchBooksTask");
                handleBookFetchException();
                // Returning true after cleanup lets the failure be reported through the same path
                // as a failed URI fetch.
                return true;
            }
        };
    }

    /**
     * For the first page, the section counts as loaded only if the adapter holds at least one
     * book. For example, if the only book returned is the current book, it is filtered out, the
     * count is 0, and the section reports no data.
     */
    private void finishedLoadingPage(String nextPageToken) {
        if (autoLoadingScrollListener.isLoadingFirstPage()) {
            onSectionDataLoaded(listAdapter.getItemCount() != 0);
        }
        autoLoadingScrollListener.loadingPageFinished(true, nextPageToken);
    }

    /**
     * A new task service is built on each call, and errors it reports are only logged.
     */
    private SectionLoadingTaskService getSectionLoadingTaskService() {
        return new BackgroundTaskService(getBaseKcaService(), getActivity(), getSectionListFragment().getAnalyticsPageName(),
                (error, task) -> {
                    LOG.e(DataClassification.NONE, false, error.getMessage());
                    return Unit.INSTANCE;
                });
    }
}
