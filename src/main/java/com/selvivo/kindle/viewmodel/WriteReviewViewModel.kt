/*
 * Marks a book as read through ShelveBookMutation and, on success, tells other parts of the app
 * through local broadcasts. shelveBookAsRead runs the mutation on the IO dispatcher, reports the
 * outcome with handleReportingForMutation, and sends the broadcasts only for a non-null response
 * without errors. An ApolloException is reported and does not reach the caller.
 */
package com.selvivo.kindle.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.apollographql.apollo3.exception.ApolloException
import com.selvivo.android.log.Log
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.selvivo.util.handleReportingForMutation
import com.alletia.ShelveBookMutation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WriteReviewViewModel(
    val siriusApolloClient: SiriusApolloClient,
    val bookId: String,
    private val workId: String?,
    val analyticsReporter: AnalyticsReporter,
    private val application: Application,
) : ViewModel() {

    val log = Log("GR.WriteReviewViewModel")

    fun shelveBookAsRead() {
        // Other exceptions are not caught here, so they propagate within viewModelScope.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response =
                    siriusApolloClient.runMutation(ShelveBookMutation(bookId, "read"))
                // A missing response or one with errors is reported as a failure and sends no broadcasts.
                if (response == null || response.hasErrors()) {
                    analyticsReporter.handleReportingForMutation(
                        response, "ShelveBook", false,log
                    )
                } else {
                    analyticsReporter.handleReportingForMutation(
                        response, "ShelveBook", true,log
                    )
                    sendShelvedBroadcasts()
                }
            } catch (e: ApolloException) {
                analyticsReporter.reportException(e, "Shelving", "apollo_exception")
            }
        }
    }

    private fun sendShelvedBroadcasts() {
        // The book-shelved-as-read broadcast is sent before the exclusive shelf update.
        sendBookShelvedAsReadBroadcast()
        sendExclusiveShelfUpdateBroadcast()
    }


    private fun sendExclusiveShelfUpdateBroadcast() {
        // Carries bookId under "book_uri" and the fixed shelf name "read", matching the mutation
        // above.
        val intent = Intent("exclusive_shelf_update")
        intent.putExtra("book_uri", bookId)
        intent.putExtra("shelfName", "read")
        // LocalBroadcastManager delivers only to receivers registered in this app's process; the
        // application context is used so that no Activity is held.
        LocalBroadcastManager.getInstance(application.applicationContext).sendBroadcast(intent)
    }

    private fun sendBookShelvedAsReadBroadcast() {
        val intent = Intent("com.selvivo.kindle.book_shelved_as_read")
        // workId may be null, in which case the extra is stored as a null value.
        intent.putExtra("work_id", workId)
        LocalBroadcastManager.getInstance(application.applicationContext).sendBroadcast(intent)
    }

}
