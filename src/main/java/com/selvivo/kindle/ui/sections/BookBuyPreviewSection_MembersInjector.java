/*
 * Assigns the two injected fields of BookBuyPreviewSection directly, one static method per field,
 * which works because the fields are package-private.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.android.kcp.tos.StoreService;
import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class BookBuyPreviewSection_MembersInjector {
    public static void injectStoreService(BookBuyPreviewSection instance, StoreService service) {
        instance.storeService = service;
    }

    public static void injectAnalyticsReporter(BookBuyPreviewSection instance, AnalyticsReporter reporter) {
        instance.analyticsReporter = reporter;
    }

}
