/*
 * Holds one fetched newsfeed ad: the service NativeAd, the Google custom-format ad (null in test
 * mode) and the matched Book (null for non-book ads). An AtomicBoolean, starting false, is set
 * once an impression is recorded and is never cleared, so every thread sees the same answer.
 */
package com.selvivo.kindle.utils.ad;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.NativeAd;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.util.concurrent.atomic.AtomicBoolean;

public class NewsfeedAdPlacement {
    private NativeAd mNewsfeedAd;
    private NativeCustomFormatAd mDfpAd;
    private AtomicBoolean mImpressionRecorded;
    private Book mBook;

    public NewsfeedAdPlacement(NativeAd newsfeedAd, NativeCustomFormatAd dfpAd, Book book) {
        mNewsfeedAd = newsfeedAd;
        mDfpAd = dfpAd;
        mImpressionRecorded = new AtomicBoolean(false);
        mBook = book;
    }

    public void markImpressionRecorded() {
        mImpressionRecorded.set(true);
    }

    public boolean isImpressionRecorded() {
        return mImpressionRecorded.get();
    }

    public Book getBook() {
        return mBook;
    }

    public NativeCustomFormatAd getDfpAd() {
        return mDfpAd;
    }

    public NativeAd getNewsfeedAd() {
        return mNewsfeedAd;
    }
}
