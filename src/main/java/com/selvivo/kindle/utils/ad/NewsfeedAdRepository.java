package com.selvivo.kindle.utils.ad;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * FIFO cache of ad placements, oldest first, shared by the placer and the fetcher.
 */
public class NewsfeedAdRepository {

    /**
     * Wrapped as a synchronized list so single calls from different threads do not corrupt it.
     */
    private final List mAds = Collections.synchronizedList(new ArrayList());

    public void clearCachedAds() {
        mAds.clear();
    }

    public void add(NewsfeedAdPlacement placement) {
        mAds.add(placement);
    }

    /**
     * Check if ads are available to be used
     * @return True if there exist ads to be used
     */
    boolean adsAvailable() {
        return (mAds.size() > 0);
    }

    /**
     * Returns the oldest unused ad
     * @return The next ad available.
     */
    synchronized NewsfeedAdPlacement popAd() {
        // Throws if the list is empty, so callers check adsAvailable first.
        return ((NewsfeedAdPlacement) mAds.remove(0));
    }

    @VisibleForTesting
    public int getAdCount() {
        return mAds.size();
    }

    public boolean needMoreAds() {
        // More are requested once fewer than two remain, so one or zero cached ads triggers a
        // fetch.
        return mAds.size() < 2;
    }
}
