/*
 * Lists the Kindle samples recorded for the current user in the last hour. When next is pressed,
 * it starts a sample download for each checked book and then moves to ReadersToFollowFragment.
 * Loading runs as a two-step task chain. KindleSamplesRequestTask fetches a page of book URIs and
 * turns them into a batch of GetBookRequest. That batch collects the loaded books into a
 * ChainResult that carries the page tokens. The fragment wraps each book in a BookStateContainer
 * for SamplesDownloadAdapter. If a page has no books, it skips straight to the next step.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.BookUris;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetKindleSamplesRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.android.kcp.tos.KcpCallback;
import com.selvivo.android.kcp.tos.StoreData;
import com.selvivo.android.kcp.tos.StoreService;
import com.selvivo.android.kcp.tos.TokenCacheHelper;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.SamplesDownloadAdapter;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.KcaRequestUtils;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * RnR page that downloads the kindle samples based on the
 * GetKindleSamplesRequest response.
 */
public class SamplesDownloadFragment extends RnRFragmentLoader<BookStateContainer> {
    private static final Log LOG = new Log("GR.SamplesDownloadFragment");
    private Button nextButton;
    @Inject StoreService storeService;
    @Inject com.selvivo.kindle.analytics.AnalyticsReporter debugReporter;
    @Inject private TokenCacheHelper tokenAuthProvider;
    /**
     * Set on every successful load, and true when the loaded page held no books.
     */
    private boolean noSamplesAvailable;

    public SamplesDownloadFragment() {
        super(R.layout.fragment_samples_download, R.layout.standard_grid);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void loadPage(LoadingTaskService loadingTaskService, final String startAfter) {
        // query for items in the last hour

        Calendar calendar = Calendar.getInstance();
        // Looks back exactly one hour from now. For example, a load at 14:30 asks for samples
        // created since 13:30. The null page size leaves the page size to the request.
        calendar.add(Calendar.HOUR, -1);
        Date previousHourDate = calendar.getTime();
        KindleSamplesRequestTask requestTask = new KindleSamplesRequestTask(currentProfileProvider.getGoodreadsUserId(),
                "ATVPDKIKX0DER",
                previousHourDate, null) {
            @Override
            public void onChainSuccess(ChainResult data) {
                List<Book> books = data.books;
                List<BookStateContainer> bookContainers = new ArrayList<BookStateContainer>(books.size());

                for(Book book : books) {
                    // Each book starts with no extra state, so nothing is checked for download
                    // until the user selects it in the adapter.
                    bookContainers.add(new BookStateContainer(book, null, null, null));
                }
                noSamplesAvailable = bookContainers.isEmpty();
                // With no books on the first page, the user is sent straight on and never sees an
                // empty grid. No sampling starts unless previously loaded pages hold checked rows.
                if (noSamplesAvailable && startAfter == null) {
                    onNextPressed();
                } else {
                    // The next-page token travels with the data so the list base class can request
                    // a further page.
                    onLoadedData(new Paginated<BookStateContainer>(bookContainers, data.nextPageToken));
                }
            }
        };
        loadingTaskService.execute(requestTask);
    }

    @Override
    protected ArrayAdapter<BookStateContainer> getAdapter() {
        // The host activity must implement ResourceOnClickListener, otherwise this cast throws
        // ClassCastException.
        final ResourceOnClickListener resourceOnClickListener = (ResourceOnClickListener) getActivity();
        // The adapter is backed by allPagesData, which onNextPressed reads for the checked rows.
        allPagesData = new ArrayList<BookStateContainer>();
        return new SamplesDownloadAdapter(getActivity(),
                R.layout.samples_book_download_item,
                allPagesData,
                imageDownloader,
                resourceOnClickListener);
    }


    @Override
    public String getAnalyticsPageName() {
        return "SamplesDownload";
    }

    @Override
    public void onNextPressed() {
        // Find selected samples and download
        List<BookStateContainer> adapterData = getAllPagesData();
        if (adapterData != null) {
            int samplesDownloaded = 0;
            for (BookStateContainer bookStateContainer : adapterData) {
                // Download each sample checked in the list
                if (bookStateContainer.isCheckedForSampleDownload()) {
                    // Only rows the user checked start a download. Each gets its own sampling call
                    // and callback, keyed by the book's ASIN.
                    StoreData storeData = new StoreData(bookStateContainer.getBook().getASIN());
                    storeService.initiateBookSampling(storeData, new SamplesDownloadKCPCallback());
                    samplesDownloaded++;
                }
            }

            // The toast shows only when at least one download started. With 3 checked books, the
            // plural form for 3 is chosen and 3 is substituted into it.
            if (samplesDownloaded != 0) {
              // Show toast with the number of samples downloading
              String text = getResources().getQuantityString(R.plurals.rnr_samples_downloading_toast, 
                                                             samplesDownloaded, 
                                                             samplesDownloaded);
              Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
          }
      }

      // Go to readers to follow fragment
      loadFragment(ReadersToFollowFragment.class, null, NewUserActivity.NuxStates.READERS_TO_FOLLOW);
      // This fragment is removed in a separate transaction, after loadFragment has queued the move
      // to ReadersToFollowFragment and set the nux step to READERS_TO_FOLLOW.
      getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private class SamplesDownloadKCPCallback implements KcpCallback {
        @Override
        public void onStoreDataAvailable(StoreData sd) {
        }

        @Override
        public void onSampleResponse(boolean outcome) {
        }

        @Override
        public void onBuyResponse(boolean outcome) {
        }
    }

    /**
     * This is the first link of the chain. Its success does not produce the final result but
     * returns a batch task that does.
     */
    private static class KindleSamplesRequestTask extends SingleTask<Object, KindleSamplesRequestTask.ChainResult> {
        public KindleSamplesRequestTask(String userId, String marketplaceID, Date creationTime, Integer pageSize) {
            super(new GetKindleSamplesRequest("goodreads", userId, marketplaceID, creationTime, pageSize));
        }

        @Override
        public BaseTask.TaskChainResult<Object, ChainResult> onSuccess(KcaResponse kcaResponse) {
            List<GetBookRequest> getBookRequests = new ArrayList<GetBookRequest>();
            BookUris bookUris;
            try {
                // A response that cannot be read as BookUris is rethrown unchecked, which ends the
                // chain without a result.
                bookUris = (BookUris) KcaRequestUtils.getGrokResourceFromResponse(kcaResponse);
            } catch (GrokResourceException e) {
                throw new RuntimeException("Error" );
            }
            // Each URI becomes one GetBookRequest by its parsed id. For example, 5 URIs give a
            // batch of 5 requests, and 0 URIs give an empty batch.
            for (int i = 0; i < bookUris.getSize(); i++) {
                String bookUri = bookUris.getURIAt(i);
                String bookId = GrokResourceUtils.parseIdFromURI(bookUri);
                getBookRequests.add(new GetBookRequest(bookId));
            }
            // The page tokens are passed to the batch task because only that task builds the
            // ChainResult.
            final String prev = bookUris.getPrevPageToken();
            final String next = bookUris.getNextPageToken();
            KindleSamplesRequestTask.BookRequestTask nextTask = new KindleSamplesRequestTask.BookRequestTask(getBookRequests, prev, next);

            // Built with only a next task, so the chain continues with the book batch.
            return new BaseTask.TaskChainResult<Object, ChainResult>(nextTask);
        }

        private static class BookRequestTask extends BatchTask<Void, ChainResult> {
            private String previousPageToken;
            private String nextPageToke;
            private BookRequestTask(Collection<? extends GrokServiceRequest> requests, String previousPageToken, String nextPageToke) {
                super(requests);
                this.previousPageToken = previousPageToken;
                this.nextPageToke = nextPageToke;
            }

            @Override
            public final BaseTask.TaskChainResult<Void, ChainResult> onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean allSucceeded) {
                // Books that fail to parse are skipped, so the list can be shorter than the batch.
                // Its order follows the response map's iteration, not the URI order.
                List<Book> books = new ArrayList<Book>(responses.size());
                for(KcaResponse kcaResponse : responses.values()) {
                    try {
                        Book book = (Book) KcaRequestUtils.getGrokResourceFromResponse(kcaResponse);
                        books.add(book);
                    }
                    catch (GrokResourceException e) {
                        // Skip any books that fail to load.
                    }
                }
                // The constructor takes the next token before the previous one, which is the
                // reverse of how BookRequestTask stores them.
                ChainResult result = new ChainResult(books, nextPageToke, previousPageToken);
                // A null next task with a result ends the chain and delivers the result to
                // onChainSuccess.
                return new BaseTask.TaskChainResult<Void, ChainResult>(null, result);
            }
        }

        /**
         * Final output of the chain. books can be empty, and either token may be null when the
         * service gives none.
         */
        public static class ChainResult {
            public final List<Book> books;
            public final String nextPageToken;
            public final String previousPageToken;

            public ChainResult(List<Book> books, String nextPageToken, String previousPageToken) {
                this.books = books;
                this.nextPageToken = nextPageToken;
                this.previousPageToken = previousPageToken;
            }
        }
    }
}
