/*
 * Shared handlers for both ADM handler services. An incoming message that marks an opened campaign
 * notification is passed to Pinpoint's notification client. Any other message becomes a one-time
 * WorkManager job for PushNotificationWorker that runs only when the device has a network
 * connection. Registration hands the token to Pinpoint, unregistration delegates to the
 * initializer's logout, and registration errors are recorded through analytics.
 */
package com.selvivo.kindle.pushnotifications

import android.content.Intent
import android.util.Log

import androidx.annotation.WorkerThread
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.amazonaws.mobileconnectors.pinpoint.PinpointManager
import com.amazonaws.mobileconnectors.pinpoint.targeting.notification.NotificationDetails
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.workmanager.PushNotificationWorker

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

private const val TAG = "ADMMessageHandler"

@WorkerThread
fun handleMessage(intent: Intent?, pinpointManager: PinpointManager) {
    // A null intent, or an intent with no extras, is ignored.
    val extras = intent?.extras ?: return
    // A missing "from" becomes an empty string, so such a message takes the worker path.
    val from = extras.getString("from", "")

    if (from == "_campaign.opened_notification") {
        // The notification was opened: pass it on to Pinpoint.
        Log.d(TAG, "Opening notification..")
        // The details always name MyADMLegacyMessageHandler and the ADM receive action, even when
        // the message arrived through the job-based handler.
        val notificationDetails: NotificationDetails = NotificationDetails.builder()
                .intent(intent)
                .serviceClass(MyADMLegacyMessageHandler::class.java)
                .intentAction("com.amazon.device.messaging.intent.RECEIVE")
                .build()
        //Handle this notification type.
        pinpointManager.notificationClient.handleNotificationReceived(notificationDetails)
    } else {
        Log.d(TAG, "Notification received.")
        // Title and campaign id default to empty strings and the silent-push flag defaults to "0"
        // when the extras lack them.
        val workRequest =
                OneTimeWorkRequest.Builder(PushNotificationWorker::class.java)
        // Save the notification text in the input data.
        val data = PushNotificationWorker.getDataForRequest(
                extras.getString("pinpoint.notification.title", ""),
                extras.getString("pinpoint.campaign.campaign_id", ""),
                extras.getString("pinpoint.notification.silentPush", "0"),
                1
        )

        // The job waits until the device has a connected network.
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        // Set the input data for the work request and enqueue it.
        val request = workRequest
                .setInputData(data)
                .setConstraints(constraints)
                .build()

        // Uses the application context from the MyApplication singleton rather than the caller's
        // context.
        WorkManager.getInstance(MyApplication.getInstance().applicationContext)
                .enqueue(request)
    }
}

@WorkerThread
fun handleNewRegistration(newRegistrationId: String, pinpointManager: PinpointManager) {
    pinpointManager.notificationClient.registerDeviceToken(newRegistrationId)

    val message = "ADM registered successfully."
    Log.d("Pinpoint", message)
}

/**
 * Logout runs on the dispatcher and scope that the calling handler service supplies.
 */
fun handleUnregistration(pinpointInitializer: IPinpointInitializer,
                        pinpointManager: PinpointManager,
                        coroutineDispatcher: CoroutineDispatcher,
                        coroutineScope: CoroutineScope) {
    pinpointInitializer.handleLogout(coroutineDispatcher, coroutineScope)
    val message = "ADM un-registered."
    Log.d("Pinpoint", message)
}

@WorkerThread
fun handleRegistrationError(analyticsReporter: AnalyticsReporter, errorId: String) {
    // Records the ADM error id together with the fixed label "ADMRegistrationError".
    analyticsReporter.recordError(errorId,"ADMRegistrationError")
}
