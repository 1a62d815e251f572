/*
 * Runs a background request that blocks or unblocks one user profile through a GraphQL mutation,
 * then announces the outcome with an app broadcast. Callers build the input with
 * getDataForRequest, and doWork reads the same three keys back. doWork checks connectivity and the
 * URI, picks the mutation from the action string, and calls sendResultBroadcast on every path.
 * Each mutation helper turns an Apollo error or a missing result into false and records the
 * request status through the analytics reporter. The nested Factory supplies the Apollo client and
 * reporter when the worker is created.
 */
package com.selvivo.kindle.workmanager

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.apollographql.apollo3.exception.ApolloException
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.selvivo.kindle.utils.AndroidUtils
import com.selvivo.kindle.utils.BroadcastUtils
import com.alletia.BlockUserMutation
import com.alletia.UnblockUserMutation
import com.alletia.type.BlockUserInput
import com.alletia.type.UnblockUserInput

import kotlinx.coroutines.coroutineScope

/**
 * Worker that blocks/unblocks users.
 */
class UserBlockingWorker(
    val appContext: Context,
    workerParameters: WorkerParameters,
    private val client: SiriusApolloClient,
    val analyticsReporter: AnalyticsReporter
) :
    CoroutineWorker(appContext, workerParameters) {

    companion object {
        /**
         * Packs the profile URI, display name and action into WorkManager input Data under the
         * keys doWork reads; null values are accepted and read back as null.
         */
        fun getDataForRequest(uri: String?, name: String?, action: String?): Data {
            return Data.Builder().run {
                putString("profile_uri", uri)
                putString("profile_name", name)
                putString("action", action)
                build()
            }
        }
    }

    override suspend fun doWork(): Result = coroutineScope {
        val userUri = inputData.getString("profile_uri")
        val userName = inputData.getString("profile_name")
        val action = inputData.getString("action")

        // Connectivity is checked first, so an offline run reports connectivity false even when
        // the URI is also missing.
        if (!AndroidUtils.isConnectedOrConnecting(appContext)) {
            sendResultBroadcast(userName, action, false, false)
            return@coroutineScope Result.failure()
        }

        if (userUri == null) {
            sendResultBroadcast(userName, action, false)
            return@coroutineScope Result.failure()
        }

        try {
            // Only "blocking" and "unblocking" run a mutation; any other action, including null,
            // gives false without a network call.
            val isSuccess = when (action) {
                "blocking" -> blockUser(userUri, analyticsReporter)
                "unblocking" -> unblockUser(userUri, analyticsReporter)
                else -> false
            }

            // A false outcome travels in the broadcast while the work still returns success; only
            // exceptions escaping the helpers or the broadcast reach the catch below and make the
            // work fail.
            sendResultBroadcast(userName, action, isSuccess)
            Result.success()
        } catch (ignore: Exception) {
            ignore.printStackTrace()
            sendResultBroadcast(userName, action, false)
            Result.failure()
        }
    }

    private fun sendResultBroadcast(
        userName: String?,
        action: String?,
        isSuccessful: Boolean,
        hasConnection: Boolean = true
    ) {
        // Receivers of "update_user_block_status" get the outcome, the profile name, the action
        // and whether a connection was present; hasConnection defaults to true, so only the
        // offline path sends false.
        val extrasMap: Map<String, java.io.Serializable?> = mapOf(
            "isSuccessful" to isSuccessful,
            "action" to "blocking",
            "profile_name" to userName,
            "action" to action,
            "connectivity" to hasConnection
        )

        BroadcastUtils.sendBroadcast(
            appContext,
            "update_user_block_status",
            extrasMap
        )
    }

    private suspend fun blockUser(userUri: String, analyticsReporter: AnalyticsReporter): Boolean {
        val response = try {
            client.runMutation(BlockUserMutation(BlockUserInput(userUri)))
        } catch (e: ApolloException) {
            analyticsReporter.reportException(e, "BlockUser", "apollo_exception")
            null
        }
        // A null response, a missing payload or a null flag all count as failure, since only an
        // explicit true passes the comparison.
        val isSuccessful = response?.data?.blockUser?.isSuccessful == true
        // Status 1 marks success and 0 failure; logAvailabilityMetric turns it back into a
        // Boolean.
        logAvailabilityMetric(analyticsReporter, "BlockUser", if (isSuccessful) 1 else 0)
        return isSuccessful
    }

    /**
     * Mirrors blockUser with the unblock mutation, reporting under the "UnblockUser" operation
     * name.
     */
    private suspend fun unblockUser(userUri: String, analyticsReporter: AnalyticsReporter): Boolean {
        val response = try {
            client.runMutation(UnblockUserMutation(UnblockUserInput(userUri)))
        } catch (e: ApolloException) {
            analyticsReporter.reportException(e, "UnblockUser", "apollo_exception")
            null
        }
        val isSuccessful = response?.data?.unblockUser?.isSuccessful == true
        logAvailabilityMetric(analyticsReporter, "UnblockUser", if (isSuccessful) 1 else 0)
        return isSuccessful
    }

    private fun logAvailabilityMetric(
        analyticsReporter: AnalyticsReporter,
        operationName: String,
        status: Int
    ) {
        analyticsReporter.recordGraphQlRequestStatus(operationName, status == 1)
    }

    class Factory(
        private val client: SiriusApolloClient,
        private val analyticsReporter: AnalyticsReporter
    ) : ChildWorkerFactory {
        /**
         * Combines the client and reporter held by this factory with the context and parameters
         * passed in at creation.
         */
        override fun create(appContext: Context, params: WorkerParameters): ListenableWorker =
            UserBlockingWorker(appContext, params, client, analyticsReporter)
    }
}
