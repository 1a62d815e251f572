/*
 * Fetches newsfeed native ads in two stages and retries on failure. fetchAds either loads a
 * custom-format ad through the Google Mobile Ads AdLoader on the executor or, when native test ads
 * are enabled, posts a null ad to the listener on the main thread. The listener reads an id from
 * the ad and asks the ad service through KcaService for its content; book ads then need a second,
 * library-book lookup. Each failure path calls refetchAd with one fewer retry, and a finished ad
 * reaches saveNewAd, which stores it in the repository or hands it to a FetchAdHandler. An
 * optional CountDownLatch is counted down when an ad reaches saveNewAd or when retries run out.
 */
package com.selvivo.kindle.utils.ad;

import static com.selvivo.kindle.utils.ad.NewsfeedAdMetricsUtils.recordImpression;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.NativeAd;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetNativeAdRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.requests.NativeBookAdTask;
import com.selvivo.kindle.utils.AdUtilsKt;
import com.selvivo.kindle.utils.UserTargetingFetcher;
import com.selvivo.util.ResUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public class NewsfeedAdFetcher {
    private static final Log LOG = new Log("NewsfeedAdFetcher");
    private UserTargetingFetcher userTargetingFetcher;
    private KcaService kcaService;
    public ICurrentProfileProvider currentProfileProvider;
    PreferenceManager preferenceManager;
    AnalyticsReporter analyticsReporter;
    private NewsfeedAdRepository newsfeedAdRepository;
    private ExecutorService executorService;

    /**
     * Callback for callers that want each fetched placement directly instead of through the
     * repository; onRemoveAd is called from refetchAd once retries are exhausted and a handler is
     * present.
     */
    interface FetchAdHandler {
        void onNewAd(NewsfeedAdPlacement newsfeedAdPlacement);
        void onRemoveAd();
    }

    /**
     * Nothing is fetched here; the dependencies are only stored until fetchAdsAsync starts a
     * chain.
     */
    public NewsfeedAdFetcher(UserTargetingFetcher userTargetingFetcher,
                             KcaService kcaService, ICurrentProfileProvider currentProfileProvider,
                             PreferenceManager preferenceManager, AnalyticsReporter analyticsReporter,
                             NewsfeedAdRepository newsfeedAdRepository, ExecutorService executorService) {
        this.userTargetingFetcher = userTargetingFetcher;
        this.kcaService = kcaService;
        this.currentProfileProvider = currentProfileProvider;
        this.preferenceManager = preferenceManager;
        this.analyticsReporter = analyticsReporter;
        this.newsfeedAdRepository = newsfeedAdRepository;
        this.executorService = executorService;
    }

    /**
     * Fetches Native Newsfeed Ads asynchronously
     */
    public void fetchAdsAsync() {
        // Starts a chain with no latch and no handler, so results go to newsfeedAdRepository. With
        // 2 retries the chain makes up to three attempts: successive failures pass 1, then 0, then
        // -1, and refetchAd stops at -1.
        fetchAds(null, 2, null);
    }

    /**
     * The success listener is built first so both the test path and the network path share the
     * same retry count, latch and handler.
     */
    private void fetchAds(final CountDownLatch adFetchedSignal, final int numRetriesLeft, FetchAdHandler fetchAdHandler) {
        boolean usingNativeTestAds = AdUtilsKt.usingNativeTestAds(preferenceManager);
        NativeCustomFormatAd.OnCustomFormatAdLoadedListener nativeAdListener = getNativeAdListener(usingNativeTestAds,
                adFetchedSignal, numRetriesLeft, fetchAdHandler);
        // In test mode no ad request is made; posting a null ad to the main looper runs the
        // listener asynchronously, as a real loader callback would, and the listener substitutes a
        // random test id.
        if (usingNativeTestAds) {
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(() -> nativeAdListener.onCustomFormatAdLoaded(null));
        } else {
            // Only the failure callback is overridden. A no-fill result is recorded as DFP_NO_AD
            // and ends the attempt without a retry; any other error code is recorded as DFP_ERROR
            // and refetched with one fewer retry and a null handler.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    switch (adError.getCode()) {
                        case AdRequest.ERROR_CODE_NO_FILL:
                            recordImpression(null, NewsfeedAdMetricsUtils.ImpressionOutput.DFP_NO_AD, analyticsReporter);
                            break;
                        default:
                            recordImpression(null, NewsfeedAdMetricsUtils.ImpressionOutput.DFP_ERROR, analyticsReporter);
                            refetchAd(adFetchedSignal, numRetriesLeft - 1, null);
                    }
                }
            };
            // The loader and request are built and sent on the executor thread, not the caller's
            // thread.
            executorService.execute(() -> {
                // Only the custom native format with the given template id is requested, and the
                // custom-click callback passed alongside it does nothing.
                AdLoader adLoader = new AdLoader.Builder(ResUtils.getApplicationContext(),
                        NativeAdUnit.NEWSFEED_PAGE.getAdUnitId())
                        .forCustomFormatAd("10098254", nativeAdListener, (nativeCustomFormatAd, s) -> {})
                        .withAdListener(adListener).build();

                AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
                // Custom targeting from userTargetingFetcher is applied to the builder before
                // build, so it is part of every real request.
                AdUtilsKt.setCustomTargetingSetting(builder, userTargetingFetcher);
                AdManagerAdRequest request = builder.build();
                adLoader.loadAd(request);
            });
        }
    }

    /**
     * Returns the listener that turns a loaded ad into an ad-service lookup. A real ad must carry
     * both a Line_Item_ID and a Newsfeed_ID text asset; a missing ad or a missing asset is logged,
     * recorded as DFP_ERROR and refetched with one fewer retry.
     */
    private NativeCustomFormatAd.OnCustomFormatAdLoadedListener getNativeAdListener(boolean usingNativeTestAds,
                                                                                    final CountDownLatch adFetchedSignal,
                                                                                    final int numRetriesLeft,
                                                                                    NewsfeedAdFetcher.FetchAdHandler fetchAdHandler) {
        return nativeCustomFormatAd -> {
            String adId = null;
            if (usingNativeTestAds) {
                adId = AdUtilsKt.getRandomTestAdId();
            } else if (nativeCustomFormatAd == null) {
                LOG.e(DataClassification.NONE, false, "Newsfeed Ad is null");
                refetchAd(adFetchedSignal, numRetriesLeft - 1, null);
                recordImpression(nativeCustomFormatAd, NewsfeedAdMetricsUtils.ImpressionOutput.DFP_ERROR, analyticsReporter);
                return;
            } else {
                CharSequence lineItemId = nativeCustomFormatAd.getText("Line_Item_ID");
                if (lineItemId != null) {
                    adId = (String) nativeCustomFormatAd.getText("Newsfeed_ID");
                    if (adId == null) {
                        LOG.e(DataClassification.NONE, false, "Newsfeed Ad doesn't contain a valid newsfeed id.");
                        recordImpression(nativeCustomFormatAd, NewsfeedAdMetricsUtils.ImpressionOutput.DFP_ERROR, analyticsReporter);
                        refetchAd(adFetchedSignal, numRetriesLeft - 1, fetchAdHandler);
                        return;
                    }
                } else {
                    LOG.e(DataClassification.NONE, false, "Newsfeed Ad doesn't contain a valid line item id.");
                    recordImpression(nativeCustomFormatAd, NewsfeedAdMetricsUtils.ImpressionOutput.DFP_ERROR, analyticsReporter);
                    refetchAd(adFetchedSignal, numRetriesLeft - 1, fetchAdHandler);
                    return;
                }
            }
            // Marking 404 as a successful code makes a missing ad arrive in onSuccess, where it is
            // refetched and recorded as AD_SERVICE_NOT_FOUND, instead of reaching handleException.
            KcaSingleTask adTask = getAdTask(usingNativeTestAds, adId, adFetchedSignal, numRetriesLeft, fetchAdHandler, nativeCustomFormatAd);
            adTask.setAdditionalSuccessfulCodes(HttpURLConnection.HTTP_NOT_FOUND);
            kcaService.execute(adTask);
        };
    }

    /**
     * Builds the ad-service request for adId. In onSuccess a 404 refetches, a null ad or an empty
     * ad type records AD_SERVICE_ERROR and refetches, the type "book" starts a library-book
     * lookup, and any other type is saved at once with no book. An exception refetches with one
     * fewer retry.
     */
    private KcaSingleTask getAdTask(boolean usingNativeTestAds, String adId, CountDownLatch adFetchedSignal,
                         int numRetriesLeft, NewsfeedAdFetcher.FetchAdHandler fetchAdHandler, NativeCustomFormatAd nativeCustomFormatAd) {
        return new KcaSingleTask(new GetNativeAdRequest(adId)) {
            @Override
            public void onSuccess(KcaResponse response) {
                if (response.getHttpStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    refetchAd(adFetchedSignal, numRetriesLeft - 1, null);
                    recordImpression(nativeCustomFormatAd, NewsfeedAdMetricsUtils.ImpressionOutput.AD_SERVICE_NOT_FOUND, analyticsReporter);
                } else {
                    NativeAd newsfeedAd = (NativeAd) response.getGrokResource();
                    if (newsfeedAd == null || TextUtils.isEmpty(newsfeedAd.getAdType())) {
                        refetchAd(adFetchedSignal, numRetriesLeft - 1, null);
                        recordImpression(nativeCustomFormatAd, NewsfeedAdMetricsUtils.ImpressionOutput.AD_SERVICE_ERROR, analyticsReporter);
                    } else if (newsfeedAd.getAdType().equals("book")) {
                        // The book id is parsed from the ad's book URI and looked up for the
                        // current profile's user id, with caching turned off on the request.
                        String bookId = GrokResourceUtils.parseIdFromURI(newsfeedAd.getBookAd().getBookUri());
                        GetLibraryBookRequest getLibraryBookRequest = new GetLibraryBookRequest(currentProfileProvider.getGoodreadsUserId(), bookId);
                        getLibraryBookRequest.setDoNotCache(true);
                        KcaSingleTask getBookTask = getNativeAdBookTask(newsfeedAd, nativeCustomFormatAd, getLibraryBookRequest,
                                bookId, usingNativeTestAds, adFetchedSignal, numRetriesLeft, fetchAdHandler);

                        // Same 404 handling as the ad request, so NativeBookAdTask receives a
                        // not-found book as a response rather than an exception.
                        getBookTask.setAdditionalSuccessfulCodes(HttpURLConnection.HTTP_NOT_FOUND);
                        kcaService.execute(getBookTask);
                    } else {
                        // Non-book ads are saved with a null book, and the latch is released only
                        // after the save.
                        saveNewAd(newsfeedAd, nativeCustomFormatAd, fetchAdHandler, usingNativeTestAds, null);
                        if (adFetchedSignal != null) {
                            adFetchedSignal.countDown();
                        }
                    }
                }
            }

            @Override
            public boolean handleException(Exception e) {
                refetchAd(adFetchedSignal, numRetriesLeft - 1, null);
                return true;
            }
        };
    }

    /**
     * Wraps the library-book request in a NativeBookAdTask whose hooks decide the outcome: an
     * exception refetches, a not-shelved result runs the task the base class passes in, a book
     * response saves the ad with that book, and a shelved book only records AD_SHELVED.
     */
    private NativeBookAdTask getNativeAdBookTask(NativeAd nativeAd, NativeCustomFormatAd nativeCustomFormatAd,
                                           GetLibraryBookRequest getLibraryBookRequest, String bookId,
                                           boolean usingNativeTestAds, CountDownLatch adFetchedSignal, int numRetriesLeft,
                                           FetchAdHandler fetchAdHandler) {
        return new NativeBookAdTask(getLibraryBookRequest, bookId) {
            @Override
            protected void onException() {
                refetchAd(adFetchedSignal, numRetriesLeft - 1, null);
            }

            @Override
            protected void onNotShelved(KcaSingleTask task) {
                kcaService.execute(task);
            }

            @Override
            protected void onBookResponse(Book book) {
                // Here the latch is released before saveNewAd runs, unlike the non-book path.
                if (adFetchedSignal != null) {
                    adFetchedSignal.countDown();
                }
                saveNewAd(nativeAd, nativeCustomFormatAd, fetchAdHandler, usingNativeTestAds, book);
            }

            @Override
            protected void onShelved() {
                recordImpression(nativeCustomFormatAd, NewsfeedAdMetricsUtils.ImpressionOutput.AD_SHELVED, analyticsReporter);
            }
        };
    }

    /**
     * Retries continue while numRetriesLeft is zero or more, re-entering fetchAds with the same
     * latch and handler. Once the count is negative the latch is released, so a waiter is not left
     * blocked, and onRemoveAd is called only if the handler that reached this point is non-null.
     */
    private void refetchAd(final CountDownLatch adFetchedSignal, final int numRetriesLeft, FetchAdHandler fetchAdHandler) {
        if (numRetriesLeft >= 0) {
            fetchAds(adFetchedSignal, numRetriesLeft, fetchAdHandler);
        } else {
            if (adFetchedSignal != null) {
                adFetchedSignal.countDown();
            }
            if (fetchAdHandler != null) {
                LOG.d(DataClassification.NONE, false,"Removing newsfeed ad.");
                fetchAdHandler.onRemoveAd();
            }
        }
    }

    /**
     * Needs a NativeAd and either test mode or a real ad object. A book ad without a book is
     * reported as a NewsfeedAdMissingBook error and dropped; for example, an absent asset gives
     * the text "book - InvalidLineItemID". With no handler, the placement is added to the
     * repository and a new chain with fresh retries starts while needMoreAds() is true, so the
     * repository refills one ad at a time; with a handler, the placement goes to onNewAd and no
     * further fetch starts.
     */
    public void saveNewAd(NativeAd newsfeedAd, NativeCustomFormatAd dfpAd, FetchAdHandler fetchAdHandler,
                          boolean usingNativeTestAds, Book book) {
        if (newsfeedAd != null && (usingNativeTestAds || dfpAd != null)) {
            if (AdUtilsKt.isBookAd(newsfeedAd) && book == null) {
                CharSequence lineItemId = dfpAd.getText("Line_Item_ID");
                analyticsReporter.recordError("NewsfeedAdMissingBook",
                        new StringBuilder().append(newsfeedAd.getAdType())
                                .append(" - ")
                                .append(lineItemId != null ? lineItemId.toString() : "InvalidLineItemID")
                                .toString());
                return;
            }
            NewsfeedAdPlacement newsfeedAdPlacement = new NewsfeedAdPlacement(newsfeedAd, dfpAd, book);
            if (fetchAdHandler == null) {
                newsfeedAdRepository.add(new NewsfeedAdPlacement(newsfeedAd, dfpAd, book));
                if (newsfeedAdRepository.needMoreAds()) {
                    fetchAdsAsync();
                }
            } else {
                fetchAdHandler.onNewAd(newsfeedAdPlacement);
            }
        }
    }
}
