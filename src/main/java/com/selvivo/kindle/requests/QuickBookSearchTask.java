/*
 * Runs one book-search request for the query, asking for up to limit results starting at
 * nextPageIndex with the device's default display language, and turns the response into a list of
 * matches.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.BookSearch;
import com.amazon.kindle.grok.BookSearchMatch;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GetBookSearchRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;

import java.util.List;
import java.util.Locale;

public class QuickBookSearchTask extends SingleTask<Object, List<BookSearchMatch>> {
    public QuickBookSearchTask(String query, int limit, int nextPageIndex) {
        super(new GetBookSearchRequest(query, limit, nextPageIndex, Locale.getDefault().getDisplayLanguage(), true));
    }

    @Override
    public BaseTask.TaskChainResult<Object, List<BookSearchMatch>> onSuccess(KcaResponse response) {
        List<BookSearchMatch> matches;

        try {
            // A parse failure surfaces as an unchecked RuntimeException, so callers never see a
            // GrokResourceException.
            BookSearch search = (BookSearch) KcaRequestUtils.getGrokResourceFromResponse(response);
            matches = search.parseResults();
        } catch (GrokResourceException grx) {
            throw new RuntimeException("Error getting Answers from response");
        }

        // The same match list is passed as both values of the chain result.
        return new BaseTask.TaskChainResult<Object, List<BookSearchMatch>>(
                matches,
                matches);
    }
}
