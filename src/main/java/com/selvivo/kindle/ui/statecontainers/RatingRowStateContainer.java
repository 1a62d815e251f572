/*
 * Fills a rating row with books to rate in one genre, one page per loadPage call. Each call sends
 * a single request for the genre's URI with the page limit and cursor. The response goes to the
 * base class's shared booklet processing. Once the chain finishes, the row is reported empty if
 * nothing was added and no page remains.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Genres.Genre;
import com.amazon.kindle.restricted.webservices.grok.GetBooksToRateForGenreRequest;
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

public class RatingRowStateContainer extends RnRRowStateContainer {

    /**
     * Supplies both the row title and the URI that scopes every page request.
     */
    private final Genre genre;

    public RatingRowStateContainer(ICurrentProfileProvider currentProfileProvider, Genre genre) {
        super(currentProfileProvider, R.layout.horizontal_list_item_ratings);
        this.genre = genre;
    }

    @Override
    public String createTitle() {
        return LString.getSafeDisplay(genre.getText());
    }

    @Override
    public void loadPage(SectionLoadingTaskService sectionLoadingTaskService, String pageAfter, int pageLimit, LoadingViewStateManager loadingViewStateManager) {
        // Marks this cursor as in flight until processBookletsResponse clears it.
        currentlyLoadingToken = pageAfter;
        GrokServiceRequest booksRequest = new GetBooksToRateForGenreRequest(genre.getURI(),pageLimit,pageAfter);
        booksRequest.skipCache(true);

        SingleTask<Void, List<RnRBookletStateContainer>> task = new SingleTask<Void, List<RnRBookletStateContainer>>(booksRequest) {
            @Override
            public TaskChainResult<Void, List<RnRBookletStateContainer>> onSuccess(KcaResponse response) {
                // The base class filters out shown, shelved and rated books, adds the rest and
                // stores the next page token.
                processBookletsResponse(response);
                return new TaskChainResult<Void, List<RnRBookletStateContainer>>((Void) null, (List<RnRBookletStateContainer>) null);
            }

            @Override
            public void onChainSuccess(List<RnRBookletStateContainer> result) {
                // The row counts as empty only if the adapter still holds nothing after this page
                // and no next token came back.
                if (getAdapter().getCount() == 0 && StringUtils.isNullOrEmpty(getNextPageToken())) {
                    getFirstPageLVSM().onEmptyPage();
                }
            }
        };

        sectionLoadingTaskService.execute(task, loadingViewStateManager);
    }
}
