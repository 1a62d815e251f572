package com.selvivo.kindle.workmanager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.amazon.kindle.database.GrokDatabase
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.grok.NotificationDataString
import com.amazon.kindle.grok.NotificationGroup
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager
import com.amazonaws.mobileconnectors.pinpoint.targeting.notification.NotificationClient
import com.selvivo.android.util.PreferenceManager
import com.selvivo.kca.KcaService
import com.selvivo.kca.SingleTask
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.DcmUtils
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.analytics.abortPerformanceMetricsForFalseApplicationStart
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.platform.BackgroundTaskService
import com.selvivo.kindle.platform.SectionLoadingTaskService
import com.selvivo.kindle.pushnotifications.PinpointInitializer
import com.selvivo.kindle.pushnotifications.PushNotificationsUtils
import com.selvivo.kindle.ui.activity.PinpointDeepLinkActivity
import com.selvivo.kindle.utils.AndroidUtils
import com.selvivo.kindle.utils.AppChooserUtils
import com.selvivo.util.ResUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope

import org.joda.time.DateTime

/**
 * Input-data keys are written by getDataForRequest and read back by doWork and buildNotification,
 * so the two sides must use the same names.
 */
private val NOTIFICATION_TITLE_KEY = "pinpoint.notification.title"
private val NOTIFICATION_SILENT_PUSH_KEY = "pinpoint.notification.silentPush"
private val NOTIFICATION_SOURCE_KEY = "PushNotificationSource"
private val CAMPAIGN_KEY = "pinpoint.campaign.campaign_id"
/**
 * This one id is used both when the channel is registered and when each notification is built, so
 * changing it in only one place would post to an unregistered channel.
 */
private val PUSH_NOTIFICATION_CHANNEL = "GOODREADS_NOTIFICATIONS"
/**
 * The source values buildNotification turns into a notification (FCM, and ADM as queued by
 * handleMessage); any other value is recorded as an error and nothing is shown.
 */
private val PUSH_NOTIFICATION_SOURCE_FCM = 0
private val PUSH_NOTIFICATION_SOURCE_ADM = 1
/**
 * Log tag for the silent-push clearing handlers.
 */
private val TAG = "PushNotificationWorker"

/**
 * This task runs and checks for new content by calling the desired endpoint to check if new content
 * is available and then preparing a notification.
 */
class PushNotificationWorker(
    appContext: Context,
    workerParameters: WorkerParameters,
    val profileProvider: ICurrentProfileProvider,
    private val taskService: SectionLoadingTaskService,
    val analyticsReporter: AnalyticsReporter,
    val pinpointManager: PinpointManager,
    private val preferenceManager: PreferenceManager,
    val pinpointInitializer: PinpointInitializer
) : CoroutineWorker(appContext, workerParameters) {

    /**
     * Builds the input data for a push notification work request.
     */
    companion object {
        /**
         * The type decides which handler runs. A silentPush value of exactly "1" selects the
         * silent path. The source must be 0 or 1, or no notification is built.
         */
        fun getDataForRequest(
            type: String,
            campaignId: String,
            silentPush: String,
            source: Int
        ): Data {
            return Data.Builder()
                .putString(NOTIFICATION_TITLE_KEY, type)
                .putString(CAMPAIGN_KEY, campaignId)
                .putString(NOTIFICATION_SILENT_PUSH_KEY, silentPush)
                .putInt(NOTIFICATION_SOURCE_KEY, source)
                .build()
        }

        /**
         * The year is read from DateTime.now() each time this is accessed, so the text follows the
         * device clock rather than a value fixed at startup.
         */
        val currentYearChallengeString: String
            get() {
                val currentYear = DateTime.now().getYear()
                return ResUtils.getResources().getString(
                    R.string.reading_challenge_launch_for_current_year_notification,
                    currentYear
                )
            }
    }

    val answerRegex: Regex by lazy {
        Regex("kca://question/.*/answer/.*")
    }

    /**
     * Page metric used for the send_notification event after a notification is posted.
     */
    val metric: PageMetric by lazy {
        PageMetricBuilder(AnalyticsPage.PUSH_NOTIFICATION).build()
    }

    /**
     * Builds each worker with a BackgroundTaskService that wraps kcaService and reports any failed
     * task under "FetchNotificationWork".
     */
    class Factory(
        private val profileProvider: ICurrentProfileProvider,
        private val kcaService: KcaService,
        val analyticsReporter: AnalyticsReporter,
        private val pinpointManager: PinpointManager,
        private val preferenceManager: PreferenceManager,
        private val pinpointInitializer: PinpointInitializer,
    ) : ChildWorkerFactory {
        override fun create(appContext: Context, params: WorkerParameters): ListenableWorker =
            PushNotificationWorker(
                appContext,
                params,
                profileProvider,
                BackgroundTaskService(
                    kcaService,
                    appContext,
                    "PushNotificationWorker"
                ) { e, task ->

                    val requestMetric = if (task is SingleTask) {
                        // Only a SingleTask exposes a request metric, and every other task type is
                        // labelled "UnknownRequest".
                        task.request.getMetric().toString()
                    } else {
                        "UnknownRequest"
                    }

                    analyticsReporter.reportException(
                        e,
                        "FetchNotificationWork",
                        requestMetric
                    )
                },
                analyticsReporter,
                pinpointManager,
                preferenceManager,
                pinpointInitializer
            )
    }

    /**
     * supervisorScope keeps a failing child coroutine, such as work started by handleLogout in
     * this scope, from cancelling the rest. Any exception thrown in the body is reported and
     * turned into failure.
     */
    override suspend fun doWork(): Result = supervisorScope {
        try {
            abortPerformanceMetricsForFalseApplicationStart(analyticsReporter)

            // Without Play services the job fails quietly, with nothing reported.
            if (GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(applicationContext) != ConnectionResult.SUCCESS
            ) {
                return@supervisorScope Result.failure()
            }

            // No network also ends the job before any fetch is attempted.
            if (!AndroidUtils.isConnectedOrConnecting(applicationContext)) {
                return@supervisorScope Result.failure()
            }

            // If the user is not registered or not Goodreads-connected, Pinpoint logout runs in
            // this scope and the job fails, so no content is fetched.
            if (!profileProvider.isRegistered || !profileProvider.isGoodreadsConnected) {
                pinpointInitializer.handleLogout(Dispatchers.IO, this)
                return@supervisorScope Result.failure()
            }

            // May be null if the key is missing. On the user-facing path a null type falls to the
            // unknown-type branch.
            val notificationType = inputData.getString(NOTIFICATION_TITLE_KEY)
            val notificationClient = pinpointManager.getNotificationClient()
            // Only the exact string "1" selects the silent path. Null, "0" or any other value goes
            // to the user-facing path.
            return@supervisorScope when (inputData.getString(NOTIFICATION_SILENT_PUSH_KEY)) {
                "1" -> handleSilentNotification(notificationType)
                else -> handleUserFacingNotification(notificationClient, notificationType)
            }
        } catch (e: Exception) {
            analyticsReporter.reportException(e, "FetchNotificationWork", DcmUtils.MetricState.FAILURE.metric)
            return@supervisorScope Result.failure()
        }
    }

    private suspend fun handleUserFacingNotification(
        notificationClient: NotificationClient,
        notificationType: String?
    ): Result {
        // This check runs before any fetch, so the last-shown keys in preferences are left
        // unchanged when notifications are turned off.
        if(!notificationClient.areAppNotificationsEnabled()) {
            return Result.failure()
        }

        // Each handler returns null when there is nothing new or the content can't be rendered,
        // and that null becomes failure below.
        val notification = when (notificationType) {
            "Notification" -> handleDefaultNotification()
            "Message" -> handleMessageNotification()
            "Friend request" -> handleFriendRequestNotification()
            else -> {
                analyticsReporter.recordError(
                    "UnknownNotificationType",
                    "Unknown Notification Type : " + (notificationType ?: "")
                )
                null
            }
        }

        if (notification == null) {
            return Result.failure()
        } else {
            // The id comes from uptime, so successive posts usually get different ids instead of
            // replacing each other. toInt keeps only the low 32 bits of the value.
            val uptimeMillis = SystemClock.uptimeMillis()

            var notificationId = uptimeMillis.toInt()
            val nm = NotificationManagerCompat.from(applicationContext)
            nm.notify(notificationId, notification)
            analyticsReporter.reportEvent(metric, "send_notification", notificationType ?: "")
            return Result.success()
        }
    }

    /**
     * Returns success even for an unknown type, after recording the error.
     */
    private suspend fun handleSilentNotification(notificationType: String?): Result {
        when (notificationType) {
            "ClearSharedPreferences" -> handleClearSharedPreferences()
            "ClearDatabase" -> handleClearDatabase()
            "ClearImages" -> handleClearImages(applicationContext)
            else -> analyticsReporter.recordError(
                "UnknownNotificationType",
                "Unknown Notification Type : " + (notificationType ?: "")
            )
        }
        return Result.success()
    }

    /**
     * Fetches the latest site notification, drops it if its id matches the one saved under
     * "defaultNotification", then renders its text and deep link.
     */
    private suspend fun handleDefaultNotification(): Notification? {
        val siteNotification =
            PushNotificationsUtils.getNotification(taskService, preferenceManager) ?: return null
        val lastNotificationId =
            preferenceManager.getString("defaultNotification", "")

        // Return if it is the same as the last default notification shown
        if (siteNotification.id == lastNotificationId) {
            return null
        } else {
            // The id is saved before rendering. If a later step returns null, the same group is
            // still treated as already shown on the next run.
            preferenceManager.setString(
                "defaultNotification",
                siteNotification.id
            )

            val context = MyApplication.getInstance()
            val notificationData = PushNotificationsUtils.renderData(taskService, siteNotification)
            // A null at any step (render result, group map or entry) yields null. A non-null entry
            // of another type throws a ClassCastException, which doWork catches.
            val notificationDataString = notificationData
                ?.renderData
                ?.groupIdToContextGroup
                ?.get(siteNotification.id) as NotificationDataString?

            if (notificationDataString == null) return null

            // Resolves the payload's body id as a string resource name in this package. The result
            // is 0 when no such resource exists.
            val notificationStringRcId = context.resources.getIdentifier(
                notificationDataString.strings.body.data.id,
                "string",
                context.packageName
            )
            if (notificationStringRcId == 0) {
                analyticsReporter.recordError(
                    "UnknownNotificationString",
                    "Notification String = " + notificationDataString.strings.body.data.id
                )
                return null
            }

            val replacements = notificationDataString.strings.body.data.params
            var notificationString = context.getString(notificationStringRcId)
            // Each param key is replaced literally in the template, for example key "{name}" with
            // value "X" turns "{name} liked" into "X liked". map is used only for its side
            // effects.
            replacements.map { (key, value) ->
                notificationString = notificationString.replace(key, value)
            }

            val actionUri = getActionUri(siteNotification)

            // The challenge-launch string is replaced entirely with the current-year text, which
            // discards any replacements made above.
            if (notificationStringRcId == R.string.Goodreads_Notifications_ChallengeLaunch_Push_1) {
                notificationString = currentYearChallengeString
            }

            val title = context.getString(R.string.app_name)
            // Unsupported pages open the root notification page.
            val urlSection = if (actionUri == "kca://notification/") {
                "kca://notification/"
            } else if (isUnsupported(actionUri)) {
                "kca://notification/"
            } else {
                actionUri
            }

            // The group's own type, not the fixed strings used by the other handlers, becomes the
            // intent extra and the PendingIntent request code.
            return buildNotification(title, notificationString, urlSection, siteNotification.type)
        }
    }

    private fun handleClearSharedPreferences() {
        preferenceManager.clear()
        Log.d(TAG, "Shared preferences cleared.")
    }

    private fun handleClearDatabase() {
        GrokDatabase.getInstance().clear()
        Log.d(TAG, "Database cleared.")
    }

    private fun handleClearImages(context: Context) {
        AppChooserUtils.clearPhotosDirectory(context)
        Log.d(TAG, "Image directory cleared.")
    }

    /**
     * Picks the uri to open for the siteNotification: the subject uri, the target uri,
     * or the root "kca://notification/" uri.
     */
    private fun getActionUri(
        siteNotification: NotificationGroup
    ): String {
        return if (isList(siteNotification.subjectUri)) {
            siteNotification.subjectUri
        } else if (isComment(siteNotification.targetResourceUri) &&
            isUnsupportedCommentSubject(siteNotification.subjectUri)
        ) {
            "kca://notification/"
        } else if (isLike(siteNotification.targetResourceUri)) {
            siteNotification.subjectUri
        } else if (isQuote(siteNotification.targetResourceUri) ||
            isQuestion(siteNotification.subjectUri)||
            isAnswer(siteNotification.subjectUri)
        ) {
            "kca://notification/"
        } else {
            siteNotification.targetResourceUri
        }
    }

    /**
     * The prefix is compared ignoring case, and the callers pass the target uri here.
     */
    private fun isComment(subjectUri: String): Boolean {
        return subjectUri.startsWith("kca://comment", true)
    }

    private fun isUnsupportedCommentSubject(subjectUri: String): Boolean {
        return subjectUri.startsWith("kca://author_following", true) ||
                subjectUri.startsWith("kca://quiz", true) ||
                subjectUri.startsWith("kca://user_status", true) ||
                subjectUri.startsWith("kca://giveaway", true) ||
                subjectUri.startsWith("kca://group_user", true) ||
                subjectUri.startsWith("kca://recommendation_request", true) ||
                subjectUri.startsWith("kca://poll", true) ||
                subjectUri.startsWith("kca://author_blog_post", true) ||
                subjectUri.startsWith("kca://topic", true)
    }

    private fun isQuote(subjectUri: String): Boolean {
        return subjectUri.startsWith("kca://quote/", true)
    }

    /**
     * Needs a full match with answerRegex, not just a matching prefix.
     */
    private fun isAnswer(subjectUri: String): Boolean {
        return subjectUri.matches(answerRegex)
    }

    private fun isList(subjectUri: String): Boolean {
        return subjectUri.startsWith("kca://list/", true)
    }

    private fun isQuestion(subjectUri: String): Boolean {
        return subjectUri.startsWith("kca://question/", true)
    }

    private fun isLike(subjectUri: String): Boolean {
        return subjectUri.startsWith("kca://Like/", true)
    }

    private fun isUnsupported(uri: String): Boolean {
        return (
                uri.startsWith("kca://event") ||
                        uri.startsWith("kca://event_response") ||
                        uri.startsWith("kca://friendship") ||
                        uri.startsWith("kca://quiz") ||
                        uri.startsWith("kca://blog") ||
                        uri.startsWith("kca://chapter") ||
                        uri.startsWith("kca://group_user") ||
                        uri.startsWith("kca://user_list_vote") ||
                        uri.startsWith("kca://user_status") ||
                        uri.startsWith("kca://author_following") ||
                        uri.startsWith("kca://poll_vote") ||
                        uri.startsWith("kca://giveaway") ||
                        uri.startsWith("kca://poll") ||
                        uri.startsWith("kca://recommendation_request", true) ||
                        uri.startsWith("kca://author_blog_post")
                )
    }


    /**
     * Keys the thread as thread id plus ":" plus lastMessageCreatedAt. For example, id "42" with
     * time T gives "42:T", so a newer message in the same thread produces a new key and a new
     * notification.
     */
    private suspend fun handleMessageNotification(): Notification? {
        val context = MyApplication.getInstance()
        var notification: Notification? = null
        val threads = PushNotificationsUtils.getMessageThread(taskService, preferenceManager)
        if (threads != null) {

            val p13nKey = GrokResourceUtils.parseIdFromURI(threads.threadUri) +
                    ":" +
                    threads.lastMessageCreatedAt

            val lastThreadId =
                preferenceManager.getString("messageNotification", "")

            if (p13nKey != lastThreadId) {
                preferenceManager.setString(
                    "messageNotification",
                    p13nKey
                )
                val notificationTitle: String
                // The actor is the first participant other than the current user. It is null when
                // no other participant is listed, which leads to the unknown-actor title.
                val actorUri = (threads.participants as List<String>).filterNot {
                    it == profileProvider.getGoodreadsUserUri()
                }.firstOrNull()
                // If the name lookup returns null, the unknown-actor string is used instead.
                val profileString = actorUri?.let {
                    PushNotificationsUtils.getProfileName(taskService, it)
                }

                // A thread with more than one message shows its subject as a reply.
                val subject =
                    if (threads.messageUris.size == 1) {
                        threads.subject.display
                    } else {
                        context.getString(
                            R.string.message_subject_reply_format,
                            threads.subject.display
                        )
                    }

                notificationTitle = if (profileString != null) {
                    context.getString(R.string.new_message, profileString, subject)
                } else {
                    context.getString(R.string.new_message_unknown_actor, subject)
                }

                // The deep link opens this thread by the id parsed from its uri.
                val urlSection = "kca://message/" + GrokResourceUtils.parseIdFromURI(threads.threadUri)

                notification = buildNotification(
                    context.getString(R.string.app_name),
                    notificationTitle,
                    urlSection,
                    "Message"
                )
            }
        }
        return notification
    }

    /**
     * Only the first pending request is considered. While that one is unchanged, newer requests
     * behind it produce no notification.
     */
    private suspend fun handleFriendRequestNotification(): Notification? {
        val friendRequests =
            PushNotificationsUtils.getFriendRequest(taskService, profileProvider, preferenceManager)
                ?: return null
        val context = MyApplication.getInstance()
        // An empty list ends here, before index 0 is read.
        if (friendRequests.size == 0) {
            return null
        }

        // Grab first friend request to display in notification
        val actorUri = friendRequests.getURIAt(0)

        // The actor's id is the dedup key, compared with the value saved under
        // "friendRequestNotification".
        val p13nKey = GrokResourceUtils.parseIdFromURI(actorUri)
        val lastFriendRequestShown = preferenceManager
            .getString("friendRequestNotification", "")
        if (p13nKey == lastFriendRequestShown) {
            return null
        }

        preferenceManager.setString("friendRequestNotification", p13nKey)

        // The safe call covers a null uri from getURIAt, which leads to the unknown-actor title.
        val profileString = actorUri?.let {
            PushNotificationsUtils.getProfileName(taskService, it)
        }
        val notificationTitle = if (profileString != null) {
            context.getString(R.string.new_friend_request, profileString)
        } else {
            context.getString(R.string.new_friend_request_unknown_actor)
        }
        val urlSection = "kca://friend_request/"
        return buildNotification(
            context.getString(R.string.app_name),
            notificationTitle,
            urlSection,
            "FriendRequest"
        )
    }

    private fun buildNotification(
        title: String,
        body: String,
        actionPage: String,
        type: String
    ): Notification? {
        // A missing source key yields -1, which is recorded as an unknown source and returns null.
        // Sources 0 and 1 share one builder.
        val pushNotificationSource = inputData.getInt(NOTIFICATION_SOURCE_KEY, -1)
        return when (inputData.getInt(NOTIFICATION_SOURCE_KEY, -1)) {
            PUSH_NOTIFICATION_SOURCE_FCM, PUSH_NOTIFICATION_SOURCE_ADM -> buildFCMNotification(title, body, actionPage, type)
            else -> {
                analyticsReporter.recordError(
                    "UnknownNotificationSource",
                    "Source string = $pushNotificationSource"
                )
                null
            }
        }
    }

    private fun buildFCMNotification(
        title: String,
        body: String,
        actionPage: String,
        type: String
    ): Notification {
        // The type travels as an extra to PinpointDeepLinkActivity.
        val bundle = Bundle()
        bundle.putString("notificationType", type)
        // The channel is registered before every build. Registering an existing channel id again
        // does not create a duplicate.
        createNotificationChannel()

        // Launch an activity from the deep link.
        val baseIntent = Intent(applicationContext, PinpointDeepLinkActivity::class.java).apply {
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            action = Intent.ACTION_VIEW
            data = Uri.parse(actionPage)
            putExtras(bundle)
        }

        val intent = baseIntent

        // The request code comes from the type, so each type keeps its own PendingIntent extras.
        // FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(
                applicationContext,
                type.hashCode(),
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )

        // setAutoCancel removes the notification once the user taps it.
        val builder = NotificationCompat.Builder(applicationContext, PUSH_NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.ic_statusbar_notification_icon)
            .setContentTitle(title)
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setColor(ContextCompat.getColor(applicationContext, R.color.notification_icon_color))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        return builder.build()
    }

    /**
     * Registers the push channel with the localized name, description and default importance.
     */
    private fun createNotificationChannel() {
        // Create the NotificationChannel for the push notifications
            val nm = NotificationManagerCompat.from(applicationContext)
            val name:String = applicationContext.getString(R.string.push_channel_name)
            val description:String = applicationContext.getString(R.string.push_channel_description)
            val importance:Int = NotificationManager.IMPORTANCE_DEFAULT
            val channel =
                NotificationChannel(PUSH_NOTIFICATION_CHANNEL, name, importance).apply {
                    this.description = description
                }
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            nm.createNotificationChannel(channel)
        }
    }
