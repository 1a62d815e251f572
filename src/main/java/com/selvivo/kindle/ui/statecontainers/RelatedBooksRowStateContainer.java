/*
 * Fills a row with books related to one given booklet. The row is titled with that booklet's title
 * and first author. loadPage sends a related-books request for the booklet's URI with the page
 * limit and cursor. The base class then filters the result and appends it to the adapter. The
 * caller chooses the item layout rather than it being fixed, and getBooklet exposes the source
 * booklet.
 */
package com.selvivo.kindle.ui.statecontainers;

import android.content.res.Resources;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Booklets.Booklet;
import com.amazon.kindle.restricted.webservices.grok.GetRelatedBooksRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask.TaskChainResult;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.RnRHorizontalAdapter.RnRBookletStateContainer;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.platform.SectionLoadingTaskService;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.utils.StringUtils;

import java.util.List;

public class RelatedBooksRowStateContainer extends RnRRowStateContainer {
	/**
	 * The book the row is built around; its URI scopes every page request.
	 */
	private final Booklet booklet;
    private Resources resources;

	/**
	 * horizontalItemLayoutId is passed through unchanged, so the caller decides how items in this
	 * row are drawn.
	 */
	public RelatedBooksRowStateContainer(Resources resources, ICurrentProfileProvider currentProfileProvider,
                                         Booklet booklet, int horizontalItemLayoutId) {
		super(currentProfileProvider, horizontalItemLayoutId);
		this.booklet = booklet;
        this.resources = resources;
	}
	
	@Override
	public String createTitle() {
        String bookletTitle = booklet.getTitle().toString();
        // Only the first listed author goes into the title; the list element is cast to LString
        // before being turned into text.
        String authorName =  booklet.getAuthors().get(0).toString();
        // The string resource receives the booklet title and the author name as its two format
        // arguments, in that order.
        return resources.getString(R.string.rnr_rate_similar_books, bookletTitle, authorName);
	}

	@Override
	public void loadPage(SectionLoadingTaskService sectionLoadingTaskService, String pageAfter,
                         int pageLimit, LoadingViewStateManager lvsmForPage) {
		// Cleared again by processBookletsResponse once the page has been applied.
		currentlyLoadingToken = pageAfter;
		GrokServiceRequest relatedBooksRequest = new GetRelatedBooksRequest(booklet.getURI(),pageLimit,pageAfter);
		relatedBooksRequest.skipCache(true);

        SingleTask<Void, List<RnRBookletStateContainer>> task =
                new SingleTask<Void, List<RnRBookletStateContainer>>(relatedBooksRequest) {
            @Override
            public TaskChainResult<Void, List<RnRBookletStateContainer>> onSuccess(
                    KcaResponse response) {
                // Filtering, adding and advancing nextPageToken all happen in the base class.
                processBookletsResponse(response);
                return new TaskChainResult<Void, List<RnRBookletStateContainer>>((com.selvivo.kca.BaseTask) null);
            }

            @Override
            public void onChainSuccess(List<RnRBookletStateContainer> result) {
                // Empty means no items after filtering and no next token.
                if (getAdapter().getCount() == 0 && StringUtils.isNullOrEmpty(getNextPageToken())) {
                    getFirstPageLVSM().onEmptyPage();
                }
            }
        };

		sectionLoadingTaskService.execute(task, lvsmForPage);
    }

    /**
     * Lets callers tell which book this row was built from.
     */
    public Booklet getBooklet() {
        return booklet;
    }
}
