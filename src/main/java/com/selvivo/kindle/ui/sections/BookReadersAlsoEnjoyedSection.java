/*
 * Shows a carousel of books related to one book, with taps and impressions reported to analytics.
 * newInstance stores the book URI, title and a referrer token. onCreate injects analyticsReporter,
 * which the click listeners, the adapter's selection callback and onBecameVisible all use.
 * fetchBookUrisAsync requests related books for a page token and hands their URIs to the receiver
 * as one page, or passes the exception on. The title and the "see more" card both open
 * RelatedBooksFragment for the same book; only their ref markers differ.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.View;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.SimpleBook;
import com.amazon.kindle.grok.SimpleBooks;
import com.amazon.kindle.restricted.webservices.grok.GetRelatedBooksRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.BookWithInfoSectionAdapter;
import com.selvivo.kindle.adapters.BookWithInfoSectionAdapterBuilder;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.RelatedBooksFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BookReadersAlsoEnjoyedSection extends BookCarouselSection implements VisibilityTracker {

    private static final Log LOG = new Log(BookReadersAlsoEnjoyedSection.class.getSimpleName());

    /**
     * Filled during onCreate; it is null for any listener or callback that runs before then.
     */
    @Inject
    AnalyticsReporter analyticsReporter;

    public static BookReadersAlsoEnjoyedSection newInstance(Book book, String bookTitle, String postRecommendationsReferrerToken) {
        Bundle arguments = new Bundle();
        arguments.putString("ref_token", postRecommendationsReferrerToken);
        arguments.putString("book_uri", book.getURI());
        arguments.putString("book_title", bookTitle);
        BookReadersAlsoEnjoyedSection readersAlsoEnjoyedSection = new BookReadersAlsoEnjoyedSection();
        readersAlsoEnjoyedSection.setArguments(arguments);
        return readersAlsoEnjoyedSection;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection follows super.onCreate, so analyticsReporter is ready before any view or
        // adapter work that comes after creation.
        MyApplication.getInstance().getGoodreadsAppComponent()
                .inject(this);
    }

    @Override
    protected BookWithInfoSectionAdapter getListAdapter() {
        String postRecommendationsReferrerToken = getArguments().getString("ref_token");
        // newInstance never sets this key, so sections it creates use the default of true.
        boolean shouldShowSeeMoreBookCard = getArguments().getBoolean("should_show_see_more_button", true);
        return new BookWithInfoSectionAdapterBuilder(getImageDownloader())
                .bookPurchaseReferrer(postRecommendationsReferrerToken)
                .showAuthor(true)
                .showSeeMore(shouldShowSeeMoreBookCard, seeMore())
                .bookSelected(position -> analyticsReporter.reportPageInteractionWithRefMarker(
                        new PageMetricBuilder(AnalyticsPage.BOOK).build(), "raec_" + (position + 1)))
                .build();
    }

    @Override
    protected void fetchBookUrisAsync(String pageToken, int size, Section.SectionTaskService sectionTaskService,
            BookUrisReceiver bookUrisReceiver) {
        // Sends the book URI from the arguments, a fixed 10 and the caller's page token.
        final GrokServiceRequest mGetRelatedBooksRequest = new GetRelatedBooksRequest(getArguments().getString("book_uri"), 10, pageToken);
        mGetRelatedBooksRequest.setSectionName(getClass().getSimpleName());

        sectionTaskService.execute(new SingleTask(mGetRelatedBooksRequest) {
           @Override
           public boolean handleException(Exception e) {
              // The receiver is told about the failure before it is logged, and true is returned
              // to the task.
              bookUrisReceiver.bookUrisException(e);
              LOG.w(DataClassification.NONE, false, e, "fetchRelatedBooks: exception in getting related books.");
              return true;
           }

           @Override
           public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
               // Collect the URIs of the related books
               SimpleBooks relatedBooks = (SimpleBooks) response.getGrokResource();

               // Presized to the number of related books, and their order is kept.
               List<String> bookUris = new ArrayList<String>(relatedBooks.getSimpleBooks().size());
               for (SimpleBook simpleBook : (List<SimpleBook>) relatedBooks.getSimpleBooks()) {
                   bookUris.add(simpleBook.getURI());
               }

               // All URIs are wrapped in a single Paginated, with null as its second value.
               bookUrisReceiver.paginatedBookUris(new Paginated(bookUris, null));

               return null;
           }
        });
    }

    @Override
    protected String getTitle(int size) {
        return getResources().getString(R.string.book_page_section_title_related_books);
    }

    @Override
    protected View.OnClickListener getTitleClickListener() {
        // The title reacts the same way as the "see more" card, but reports the "raec_header"
        // marker.
        return (view) -> {
            navigateToMoreBooks();
            analyticsReporter.reportPageInteractionWithRefMarker(
                    new PageMetricBuilder(AnalyticsPage.BOOK).build(), "raec_header");
        };
    }

    private View.OnClickListener seeMore() {
        return (view) -> {
            navigateToMoreBooks();
            analyticsReporter.reportPageInteractionWithRefMarker(
                    new PageMetricBuilder(AnalyticsPage.BOOK).build(), "raec_seemore");
        };
    }

    /**
     * The cast requires the host activity to implement NavigationListener; any other activity
     * throws ClassCastException here.
     */
    private void navigateToMoreBooks() {
        ((NavigationListener) getActivity()).navigateTo(
                RelatedBooksFragment.newInstance(getArguments().getString("book_uri"), getArguments().getString("book_title")));
    }

    @Override
    public void onBecameVisible() {
        // The impression is reported under the page name "raec", not under the BOOK page used for
        // taps.
        analyticsReporter.reportImpression(
                new PageMetricBuilder("raec").build());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bookpage_readers_enjoyed;
    }
}
