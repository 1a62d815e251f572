/*
 * Fills a recommendations row for one genre from the current Goodreads user's recommendations, one
 * page per loadPage call. Each call sends one request keyed by user, genre URI, page limit and
 * cursor. The response goes to the base class's recommendation processing, which filters and adds
 * items and advances the paging token. Once the chain finishes, the row is reported empty if
 * nothing is shown and no page remains.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Genres.Genre;
import com.amazon.kindle.restricted.webservices.grok.GetRecommendationsRequest;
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

public class RecommendationsRowStateContainer extends RnRRowStateContainer {

    private final Genre genre;

    public RecommendationsRowStateContainer(ICurrentProfileProvider currentProfileProvider, Genre genre) {
        // Uses the recommendations item layout, unlike the genre rating row.
        super(currentProfileProvider, R.layout.horizontal_list_item_recommendations);
        this.genre = genre;
    }

    @Override
    public String createTitle() {
        return LString.getSafeDisplay(genre.getText());
    }

    @Override
    public void loadPage(SectionLoadingTaskService sectionLoadingTaskService, String pageAfter,
                         int pageLimit, LoadingViewStateManager loadingViewStateManager) {
        // Marks this cursor as in flight until processRecsResponse clears it.
        currentlyLoadingToken = pageAfter;
        // This row is keyed by the Goodreads user id, while the purchases row uses the Amazon id.
        String goodreadsUserId = currentProfileProvider.getGoodreadsUserId();

        GrokServiceRequest recsRequest = new GetRecommendationsRequest("goodreads", goodreadsUserId, genre.getURI(), pageLimit, pageAfter);
        recsRequest.skipCache(true);

        SingleTask<Void, List<RnRBookletStateContainer>> task = new SingleTask<Void, List<RnRBookletStateContainer>>(recsRequest) {
            @Override
            public TaskChainResult<Void, List<RnRBookletStateContainer>> onSuccess(KcaResponse response) {
                // Recommendations arrive as a different resource type from plain booklets, so the
                // recommendation variant of the processing is needed here.
                processRecsResponse(response);
                return new TaskChainResult<Void, List<RnRBookletStateContainer>>((com.selvivo.kca.BaseTask) null);
            }

            @Override
            public void onChainSuccess(List<RnRBookletStateContainer> result) {
                // The row is empty only when no item survived filtering and there is no further
                // page to try.
                if (getAdapter().getCount() == 0 && StringUtils.isNullOrEmpty(getNextPageToken())) {
                    getFirstPageLVSM().onEmptyPage();
                }
            }
        };

        sectionLoadingTaskService.execute(task, loadingViewStateManager);
    }

}
