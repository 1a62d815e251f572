/*
 * Turns a shelf response into book containers in two stages. onSuccess reads the
 * BooksOnShelfLegacy resource, builds one GetBookRequest per shelf entry and chains a BatchTask
 * over them. When that batch answers, each fetched Book is paired with its shelf entry and the
 * referer token. The resulting list goes to the subclass's onBooksLoaded together with the shelf's
 * next page token.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.BooksOnShelfLegacy;
import com.amazon.kindle.grok.BooksOnShelfLegacy.BookOnShelfLegacy;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.ui.statecontainers.BookShelfContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BookShelfListTask extends SingleTask
{
	private final String refToken; // referer token
	private AnalyticsReporter analyticsReporter;

	protected BookShelfListTask(final GrokServiceRequest request, final AnalyticsReporter analyticsReporter,
								final String refToken)
	{
		super(request);
		this.refToken = refToken;
		this.analyticsReporter = analyticsReporter;
	}

	@Override
	public BaseTask.TaskChainResult onSuccess(final KcaResponse response)
	{
		final BooksOnShelfLegacy booksOnShelfLegacy = (BooksOnShelfLegacy)response.getGrokResource();
		final List<BookOnShelfLegacy> booksOnShelf = booksOnShelfLegacy.getBooksOnShelf();
		// Keyed by the parsed book id so the batch callback can find the shelf entry for each
		// request; if two entries share an id, the later entry wins.
		final Map<String, BookOnShelfLegacy> booksOnShelfMap = new HashMap<>(booksOnShelf.size());
		final List requests = new ArrayList<>(booksOnShelf.size());
		for(BookOnShelfLegacy bookOnShelf : booksOnShelf)
		{
			String bookId = GrokResourceUtils.parseIdFromURI(bookOnShelf.getBookUri());
			requests.add(new GetBookRequest(bookId));
			booksOnShelfMap.put(bookId, bookOnShelf);
		}
		BaseTask.TaskChainResult taskChainResult = new BaseTask.TaskChainResult(new BatchTask(requests) {
			@Override
			public BaseTask.TaskChainResult onResponse(final Map responses, boolean isAllBooksInLibray) {
				final List<BookShelfContainer> bookShelfContainers = new ArrayList<>();
				// Walking the request list rather than the response map keeps the containers in
				// shelf order.
				for(GetBookRequest getBookRequest: (List<GetBookRequest>) requests){
					Book book = (Book)((KcaResponse)responses.get(getBookRequest)).getGrokResource();
					// A null book is recorded as an error but not skipped, so a container is still
					// built around the null book.
					if(book == null)
						analyticsReporter.recordError("NullBookWithId-", "NullBookWithId-"+getBookRequest.getBookId());
					BookOnShelfLegacy bookOnShelf = booksOnShelfMap.get(getBookRequest.getBookId());

					BookShelfContainer bookShelfContainer = new BookShelfContainer(book, bookOnShelf, refToken);
					bookShelfContainers.add(bookShelfContainer);
				}
				onBooksLoaded(booksOnShelfLegacy.getNextPageToken(), bookShelfContainers);
				return null;
			}
		});
		return taskChainResult;
	}

	protected abstract void onBooksLoaded(final String nextPageToken, final List<BookShelfContainer> bookShelfContainers);
}
