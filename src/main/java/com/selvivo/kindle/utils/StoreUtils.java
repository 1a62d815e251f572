/*
 * Builds and starts an activity intent that opens a store page for a book: an ebook goes to its
 * detail page by ASIN, and any other book goes to a keyword search on its display title. Query
 * parameters and a launch timestamp travel as serializable map extras. It also formats a
 * cookie-style string holding app info for a given domain.
 */
package com.selvivo.kindle.utils;

import android.content.Context;
import android.content.Intent;

import com.amazon.kindle.grok.Book;
import com.selvivo.android.log.Log;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class StoreUtils {
    private static final Log LOG = new Log("GR.StoreUtils");
    
    @SuppressWarnings("serial")
    public static void launchStoreIntent(Book book, Context context) {
        launchStoreIntent(book.isEBook(), book.getASIN(),
                searchQueryForBook(book), context);
    }

    public static void launchStoreIntent(final boolean isEBook,
            final String asin, final String searchQueryForBook,
            final Context context) {
        Intent storeIntent = new Intent("com.amazon.kindle.action.OPEN_STORE");
        // Needed when the context is not an Activity, since starting an activity from such a
        // context without this flag throws.
        storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("storefront-context", "ebooks");
        if (isEBook) {
            queryParams.put("asin", asin);
            queryParams.put("ref_", "grok_fire_book_detail");
            storeIntent.putExtra("destination", "DETAIL");
        } else {
            queryParams.put("field-keywords", searchQueryForBook);
            queryParams.put("ref_", "grok_fire_book_search");
            storeIntent.putExtra("destination", "SEARCH");
        }

        // The cast selects the Serializable overload of putExtra, so the whole map travels as one
        // extra.
        storeIntent.putExtra("queryParams", (Serializable) queryParams);

        Map<String, Long> storeTimeMetrics = new HashMap<String, Long>();
        // Milliseconds since the epoch at the moment of launch.
        storeTimeMetrics.put("GROKBookDetailFromFeed", (new Date()).getTime());
        storeIntent.putExtra("metrics", (Serializable) storeTimeMetrics);

        context.startActivity(storeIntent);
    }

    private static  String searchQueryForBook(Book book) {
        return book.getTitle().getDisplay();
    }

    /**
     * Get the Amazon App Info String
     */
    public static String getAmazonAppInfo(String domain) {
        return String.format("amzn-app-info=name=%s&os=%s&store=%s; Path=/; domain=%s",
                "goodreads", "fireos", "amazon", domain);
    }
}
