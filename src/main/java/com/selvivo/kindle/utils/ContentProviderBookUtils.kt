/*
 * Looks up the download state of a book and of its sample through the content provider, and sorts
 * state strings into groups. fetchSingleBookItem launches one coroutine in the given scope, which
 * starts two IO queries at once: one for the full-book ID (suffix /0/) and one for the sample ID
 * (suffix /1/). It then hands both results to the callback. isDownloading, isLocal and isInCloud
 * group DownloadState values into downloading, on-device and in-cloud states.
 */
package com.selvivo.kindle.utils

import android.content.ContentResolver
import android.net.Uri
import com.selvivo.util.ResUtils
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Both queries run even when onResponse is null; their results are then dropped.
 */
fun fetchSingleBookItem(coroutineScope: CoroutineScope, asin: String, onResponse: ((String?, String?) -> Unit)?) {
    coroutineScope.launch {
        val bookLocationDeferred = async(Dispatchers.IO) {
            // For example, asin "b00abc" becomes "AMZNID0/B00ABC/0/", because the whole string is
            // uppercased.
            val localBookAsin: String = getKindleBookIdFromAsin(asin)
            val bookLocationUri = Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.amazon.kindle.bookmetadataprovider")
                .appendEncodedPath("item/" + Uri.encode(localBookAsin))
                .build()
            val context = ResUtils.getApplicationContext()
            // A null cursor leaves bookLocation null.
            val bookLocationCursor = context.contentResolver.query(bookLocationUri, null, null, null, null)

            var bookLocation: String? = null
            bookLocationCursor?.apply {
                // An empty cursor leaves bookLocation null, and close runs either way.
                try {
                    if (moveToFirst()) {
                        // Only the first row is read. If the column is missing, this throws, and
                        // the finally block still closes the cursor.
                        val columnIndex = getColumnIndexOrThrow("downloadState")
                        bookLocation = getString(columnIndex)
                    }
                } finally {
                    close()
                }
            }

            return@async bookLocation
        }

        // Runs at the same time as the book query, and builds its URI the same way from the /1/
        // sample ID.
        val sampleLocationDeferred = async(Dispatchers.IO) {
            val localSampleAsin: String = getKindleSampleIdFromAsin(asin)
            val sampleLocationUri = Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.amazon.kindle.bookmetadataprovider")
                .appendEncodedPath("item/" + Uri.encode(localSampleAsin))
                .build()
            val context = ResUtils.getApplicationContext()

            val sampleLocationCursor = context.contentResolver.query(sampleLocationUri, null, null, null, null)

            var sampleLocation: String? = null
            sampleLocationCursor?.apply {
                try {
                    if (moveToFirst()) {
                        val columnIndex = getColumnIndexOrThrow("downloadState");
                        sampleLocation = getString(columnIndex);
                    }
                } finally {
                    close();
                }
            }

            return@async sampleLocation;
        }

        // The callback runs in the scope's own context, not on Dispatchers.IO. If either query
        // throws, await rethrows it and the callback is not called.
        onResponse?.invoke(bookLocationDeferred.await(), sampleLocationDeferred.await())
    }
}

fun getKindleSampleIdFromAsin(asin: String): String {
    // Uppercasing with Locale.US keeps the result the same on devices whose locale changes letter
    // case, such as Turkish with "i".
    return "AMZNID0/$asin/1/".uppercase(Locale.US)
}

fun getKindleBookIdFromAsin(asin: String): String {
    return "AMZNID0/$asin/0/".uppercase(Locale.US)
}

/**
 * Matching is exact against DownloadState.getState(). A string in none of the groups makes all
 * three helpers return false.
 */
fun isDownloading(state: String): Boolean {
    return (
        state == DownloadState.DOWNLOADING.getState() ||
            state == DownloadState.DOWNLOADING_OPENABLE.getState() ||
            state == DownloadState.REQUIRED_COMPLETE.getState() ||
            state == DownloadState.PAUSED.getState() ||
            state == DownloadState.FAILED_OPENABLE.getState() ||
            state == DownloadState.QUEUED.getState()
        )
}

fun isLocal(state: String): Boolean {
    return state == DownloadState.LOCAL.getState()
}

/**
 * The failed states count as in the cloud here, alongside REMOTE.
 */
fun isInCloud(state: String): Boolean {
    return (
        state == DownloadState.REMOTE.getState() ||
            state == DownloadState.FAILED_RETRYABLE.getState() ||
            state == DownloadState.FAILED.getState()
        )
}
