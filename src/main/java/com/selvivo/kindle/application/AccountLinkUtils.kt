/*
 * Builds a one-time request for AccountLinkChangeWorker carrying the link state and both flags,
 * then enqueues it.
 */
package com.selvivo.kindle.application

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

fun enqueueAccountLinkChangeWorker(
    context: Context,
    linkState: LinkState,
    shouldPromoteApp: Boolean,
    shouldClearApp: Boolean
) {
    // No unique name or constraints are set, so each call enqueues a separate run.
    val workRequest = OneTimeWorkRequest.Builder(AccountLinkChangeWorker::class.java)
        .setInputData(
            AccountLinkChangeWorker.getDataForRequest(
                linkState,
                shouldPromoteApp,
                shouldClearApp
            )
        )
        .build()

    WorkManager
        .getInstance(context)
        .enqueue(workRequest)
}
