/*
 * Builds feed views for native ad items on top of the base activity builder. View building, the
 * social action title and the book-product check all pass straight to the base class. The update
 * title and its accessibility text are both empty strings, so an ad item carries no update-title
 * wording.
 */
package com.selvivo.kindle.feed;

import android.content.Context;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;

public class NativeAdActivityViewBuilder extends ActivityViewBuilder {
    protected NativeAdActivityViewBuilder(Context ctx, ImageDownloader downloader, ActionTaskService service, ICurrentProfileProvider provider, AnalyticsReporter reporter, String vieweeUri, String analyticsPageName) {
        super(ctx, downloader, service, provider, reporter, vieweeUri, analyticsPageName);
    }

    @Override
    public void buildView(
            ActivityStateContainer sc,
            ActivityItemViewHolder vh,
            boolean displayActor,
            String bookPurchaseReferrer
    ) {
        // Passes every argument through, so an ad item is laid out by the same steps as any other
        // activity.
        super.buildView(sc, vh, displayActor, bookPurchaseReferrer);
    }

    @Override
    protected CharSequence getSocialActionTitle() {
        // The inherited social action title is returned as is.
        return super.getSocialActionTitle();
    }

    @Override
    protected boolean isBookProduct() {
        // Whether the item counts as a book product is decided by the base class.
        return super.isBookProduct();
    }

    @Override
    protected CharSequence getUpdateTitle() {
        // Returns an empty string rather than null, so callers get a CharSequence of length zero.
        return "";
    }

    @Override
    protected CharSequence getUpdateTitleAccessibility() {
        // Also empty, so the spoken title matches the visible one.
        return "";
    }
}
