/*
 * Fills a rating row with books from the current Amazon user's purchases, using two chained
 * service steps. loadPage first requests one page of purchase references. Its onSuccess turns each
 * reference into a book request and runs them all as one batch. The batch handler adds every book
 * not already in the shown, shelved or rated sets to the shared adapter, then records the next
 * page token. currentlyLoadingToken is set at the start and cleared only at the end of the batch
 * handler, so it marks the page as in flight across both steps.
 */
package com.selvivo.kindle.ui.statecontainers;

import android.content.res.Resources;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Library;
import com.amazon.kindle.restricted.grok.BookletsImpl.BookletImpl;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetPurchasesRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask.TaskChainResult;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.RnRHorizontalAdapter.RnRBookletStateContainer;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.platform.SectionLoadingTaskService;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AmazonImportsRowStateContainer extends RnRRowStateContainer {
    /**
     * Used only to look up the localized row title.
     */
    private Resources resources;
    public AmazonImportsRowStateContainer(ICurrentProfileProvider currentProfileProvider, Resources resources) {
        super(currentProfileProvider, R.layout.horizontal_list_item_ratings);
        this.resources = resources;
    }

    @Override
    public String createTitle() {
        return resources.getString(R.string.rnr_ratings_amazon_purchases);
    }

    @Override
    public void loadPage(SectionLoadingTaskService sectionLoadingTaskService, String pageAfter, int pageLimit, LoadingViewStateManager loadingViewStateManager) {

        // This stays set through both requests; only the batch handler below clears it.
        currentlyLoadingToken = pageAfter;
        String userId = currentProfileProvider.getAmazonUserId();

        /* Get the purchases for the given user with the given pagination params */
        GetPurchasesRequest purchasesRequest = new GetPurchasesRequest("customer", userId);
        // The limit and cursor select which slice of purchases comes back. The cursor for the
        // following page is read from the returned library only after the books have arrived.
        purchasesRequest.setLimit(pageLimit);
        purchasesRequest.setStartAfter(pageAfter);

        SingleTask<Void, List<RnRBookletStateContainer>> fetchPurchaseLibraryTask = new SingleTask<Void, List<RnRBookletStateContainer>>(purchasesRequest) {
            @Override
            public TaskChainResult<Void, List<RnRBookletStateContainer>> onSuccess(KcaResponse response) {

                Library purchaseLibrary = (Library) response.getGrokResource();

                // One book request is built per purchase URI. A page of 10 purchases yields a
                // batch of 10 book requests, and an empty page yields an empty batch.
                int purchaseCount = purchaseLibrary.getSize();
                List<GetBookRequest> bookRequests = new ArrayList<GetBookRequest>(purchaseCount);

                /* Each GetPurchasesRequest response has a list of book references (URIs),
                we'll fetch these in a batch and add them to the list container */
                for (int i = 0; i < purchaseCount; ++i) {
                    String bookUri = purchaseLibrary.getURIAt(i);
                    // The book request takes an id rather than a URI, so the id is parsed out of
                    // each purchase URI.
                    String bookId = GrokResourceUtils.parseIdFromURI(bookUri);
                    GetBookRequest bookRequest = new GetBookRequest(bookId);
                    bookRequests.add(bookRequest);
                }

                // Returning this batch as the chain result makes it run after this step. That is
                // why the adapter update and the token handling live inside its handler.
                BatchTask<Void, List<RnRBookletStateContainer>> fetchBooksTask =
                        new BatchTask<Void, List<RnRBookletStateContainer>>(bookRequests) {
                    @Override
                    public TaskChainResult<Void, List<RnRBookletStateContainer>> onResponse(
                            Map<GrokServiceRequest, KcaResponse> responses,
                            boolean allSucceeded) {

                        /* Adding the book states to the horizontal adapter */
                        horizontalAdapter.setNotifyOnChange(false);
                        // Books are added in the iteration order of the responses map, not the
                        // order of the loop above.
                        for (KcaResponse bookResponse : responses.values()) {
                            Book book = (Book) bookResponse.getGrokResource();
                            String bookletUri = book.getURI();
                            // A book is skipped when its URI is in any of the three sets, so the
                            // row never repeats an item the user has already seen, shelved or
                            // rated.
                            if (!(shownBookletUris.contains(bookletUri) ||
                                  shelvedBookletUris.contains(bookletUri) ||
                                  ratedBookletUris.contains(bookletUri)))
                            {
                                // The Book is wrapped as a booklet so it matches the adapter's
                                // item type, which the other rows share.
                                horizontalAdapter.add(
                                        new RnRBookletStateContainer(new BookletImpl(book)));
                            }
                        }
                        // Notifications were off during the adds, so the view refreshes once for
                        // the whole page instead of once per book.
                        horizontalAdapter.setNotifyOnChange(true);
                        horizontalAdapter.notifyDataSetChanged();
                        // The token comes from the purchase library captured from the first step;
                        // the books batch has no paging of its own.
                        nextPageToken = purchaseLibrary.getNextPageToken();
                        currentlyLoadingToken = null;

                        return new TaskChainResult<Void, List<RnRBookletStateContainer>>((com.selvivo.kca.BaseTask) null);
                    }
                };

                return new TaskChainResult<Void, List<RnRBookletStateContainer>>(fetchBooksTask);
            }

            @Override
            public void onChainSuccess(List<RnRBookletStateContainer> result) {
                // The row is reported empty only when nothing was added and no next token exists.
                // A page whose books were all filtered out but that has a next token does not
                // count as empty.
                if (getAdapter().getCount() == 0 && StringUtils.isNullOrEmpty(getNextPageToken())) {
                    getFirstPageLVSM().onEmptyPage();
                }
            }
        };

        // The service runs the whole chain and updates the given loading view state for this page.
        sectionLoadingTaskService.execute(fetchPurchaseLibraryTask, loadingViewStateManager);
    }
}
