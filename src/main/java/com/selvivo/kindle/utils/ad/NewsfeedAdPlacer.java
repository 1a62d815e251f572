package com.selvivo.kindle.utils.ad;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.NativeAd;
import com.amazon.kindle.restricted.grok.MutableActivityImpl;
import com.selvivo.kindle.adapters.FeedAdapter;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.feed.ActivityType;
import com.selvivo.kindle.ui.LoadingState;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;
import com.selvivo.kindle.utils.AdUtilsKt;

/**
 * Places native ads in the newsfeed at desired locations
 */
public class NewsfeedAdPlacer {
    private AnalyticsReporter analyticsReporter;
    private NewsfeedAdFetcher newsfeedAdFetcher;
    private NewsfeedAdRepository newsfeedAdRepository;

    private final int FIRST_AD_ROW_INDEX = 1;
    private final int SECOND_AD_ROW_INDEX = 7;
    private final int AD_ROW_INDEX_AND_INCREMENT = 15;

    public NewsfeedAdPlacer(
            AnalyticsReporter analyticsReporter,
            NewsfeedAdFetcher newsfeedAdFetcher,
            NewsfeedAdRepository newsfeedAdRepository) {
        this.analyticsReporter = analyticsReporter;
        this.newsfeedAdFetcher = newsfeedAdFetcher;
        this.newsfeedAdRepository = newsfeedAdRepository;
    }

    /**
     * Add ads to positions in feed
     */
    public synchronized void placeAndFetchAds(FeedAdapter cursoringAdapter ) {
        // The size is read once, so the repeating slots past 15 are bounded by the length before
        // any ad in this pass is inserted; ads added earlier shift later rows down by one each.
        int adapterSize = cursoringAdapter.getCount();

        // Each insert pushes later items down, so placing at 1 before 7 means the item originally
        // at 6 ends up at 7 and can take the second ad.
        if (mayPlaceAdInPosition(cursoringAdapter, FIRST_AD_ROW_INDEX)) {
            placeAd(cursoringAdapter, FIRST_AD_ROW_INDEX);
        }
        if (mayPlaceAdInPosition(cursoringAdapter, SECOND_AD_ROW_INDEX)) {
            placeAd(cursoringAdapter, SECOND_AD_ROW_INDEX);
        }
        // Repeating slots fall at 15, 30, 45 and so on; with a starting size of 40 the loop tries
        // 15 and 30 only.
        for (int position = AD_ROW_INDEX_AND_INCREMENT;
             adapterSize > position; position += AD_ROW_INDEX_AND_INCREMENT) {
            if (mayPlaceAdInPosition(cursoringAdapter, position)) {
                placeAd(cursoringAdapter, position);
            }
        }

        // This runs after placement so the repository count reflects the ads just consumed in this
        // pass.
        if (newsfeedAdRepository.needMoreAds()) {
            this.newsfeedAdFetcher.fetchAdsAsync();
        }
    }

    /**
     * Determine whether we can place an ad in the intended location in the adapter
     * @return True, if no other ad would be replaced and if the position is below the actual length
     *          of the adapter.
     */
    private boolean mayPlaceAdInPosition(FeedAdapter cursoringAdapter, int position) {
        // The size check comes first, so get is never called on a position past the end.
        return (cursoringAdapter.getCount() > position && itemIsNotNativeAd(cursoringAdapter, position));
    }

    /**
     * Returns if there's no ad in the position
     */
    private boolean itemIsNotNativeAd(FeedAdapter cursoringAdapter, int position) {
        ActivityStateContainer activityStateContainer = cursoringAdapter.getItem(position);
        return activityStateContainer.getType() != ActivityType.NATIVE_AD;
    }

    /**
     * Place an ad into the position specified on the adapter
     */
    private synchronized void placeAd(FeedAdapter cursoringAdapter, int position) {
        NewsfeedAdPlacement newsfeedAdPlacement;
        // With no cached ads the slot is left empty and is tried again on the next call.
        if (newsfeedAdRepository.adsAvailable()) {
            // The ad is removed from the repository even when it is then rejected, so an invalid
            // ad is discarded rather than retried.
            newsfeedAdPlacement = newsfeedAdRepository.popAd();
            ActivityStateContainer ad = createAdContainer(newsfeedAdPlacement);
            if (ad != null) { // if it had valid data
                // Inserting rather than replacing keeps the feed item at that position and shifts
                // it and all later rows down by one.
                cursoringAdapter.insert(ad, position);
                cursoringAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Create an ActivityStateContainer to host the ad.
     * @return container, or null if a book ad has no book
     */
    private ActivityStateContainer createAdContainer(NewsfeedAdPlacement newsfeedAdPlacement) {
        ActivityStateContainer adContainer = new ActivityStateContainer();
        adContainer.setAdPlacement(newsfeedAdPlacement);
        adContainer.setType(ActivityType.NATIVE_AD);
        adContainer.setActivity(new MutableActivityImpl());
        adContainer.setLoadingState(LoadingState.CONTENT);
        NativeAd nativeAd = newsfeedAdPlacement.getNewsfeedAd();
        // Only book ads need a book; other ad types skip this check.
        if (AdUtilsKt.isBookAd(nativeAd)) {
            Book book = newsfeedAdPlacement.getBook();
            if (book == null) {
                // A missing line item text is recorded as InvalidLineItemID so the error is still
                // logged.
                CharSequence lineItemId = newsfeedAdPlacement.getDfpAd().getText("Line_Item_ID");
                analyticsReporter.recordError("NewsfeedAdMissingBook",
                        nativeAd.getAdType() + " - " + (lineItemId != null ? lineItemId.toString() : "InvalidLineItemID"));
                return null;
            }
            adContainer.setProduct(book);
        }
        adContainer.setObject(nativeAd);
        return adContainer;
    }
}
