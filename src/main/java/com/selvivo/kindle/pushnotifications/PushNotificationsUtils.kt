/*
 * Fetches the first social item of several kinds (a notification group, a message thread, a
 * pending friend request) plus notification render data and profile display names, all as suspend
 * calls through TaskService. The three item fetches share one path: fetchCustomerAccount resolves
 * the account, SocialConnectionInfoProviderImpl turns it into a user id, then one request is
 * built, awaited and cast. A failure or missing value at any step ends in null rather than an
 * exception.
 */
package com.selvivo.kindle.pushnotifications

import com.amazon.kindle.Adapters
import com.amazon.kindle.grok.CustomerUri
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.grok.Notification
import com.amazon.kindle.grok.NotificationGroup
import com.amazon.kindle.grok.NotificationRenderDataMap
import com.amazon.kindle.grok.People
import com.amazon.kindle.grok.Profile
import com.amazon.kindle.grok.SingleThread
import com.amazon.kindle.grok.platform.MessageThreads
import com.amazon.kindle.restricted.ResponseBodyPolicy
import com.amazon.kindle.restricted.grok.CustomerUriImpl
import com.amazon.kindle.restricted.webservices.grok.GetMessageThreadsRequest
import com.amazon.kindle.restricted.webservices.grok.GetNotificationsRequest
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest
import com.amazon.kindle.restricted.webservices.grok.GetThreadRequest
import com.amazon.kindle.restricted.webservices.grok.PostNotificationsRenderDataRequest
import com.selvivo.android.util.PreferenceManager
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.SocialConnectionInfoProviderImpl
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.platform.awaitRequest
import com.selvivo.kindle.platform.awaitRequestForKcaResponse
import com.selvivo.kindle.utils.ProfileUtils

object PushNotificationsUtils {

    suspend fun getNotification(taskService: TaskService, preferenceManager: PreferenceManager): NotificationGroup? {
        // A failed account lookup or an absent user id ends here with null, before the
        // notifications request is sent.
        val customerUri = fetchCustomerAccount(taskService) ?: return null
        val socialConnectionInfoProvider = SocialConnectionInfoProviderImpl(preferenceManager).apply {
            setCustomerUri(customerUri)
        }
        val userId = socialConnectionInfoProvider.goodreadsUserId ?: return null
        // skipCache(true) asks for fresh data, and only the first entry of the returned page is
        // kept.
        val notificationsRequest = GetNotificationsRequest(userId, 1).apply {
            skipCache(true)
        }

        return (taskService.awaitRequest(notificationsRequest) as Notification?)?.run { page.firstOrNull() }
    }

    suspend fun renderData(taskService: TaskService,  notificationGroup: NotificationGroup): NotificationRenderDataMap? {
        // The result is null when there is no response or no body; otherwise the body is parsed
        // from JSON by the adapter, and nothing here catches a parse exception.
        return taskService.awaitRequestForKcaResponse(PostNotificationsRenderDataRequest(listOf(notificationGroup)))
            ?.httpBody?.let { Adapters.notificationRenderDataMap.fromJson(it) }
    }

    suspend fun getProfileName(taskService: TaskService, customerProfileId: String): String? {
        val profileRequest = GetProfileRequest(customerProfileId)
        // The result is null if the request yields no profile or the profile lacks a display name.
        return (taskService.awaitRequest(profileRequest) as Profile?)?.displayName?.display
    }

    suspend fun getMessageThread(taskService: TaskService, preferenceManager: PreferenceManager): SingleThread? {
        val customerUri = fetchCustomerAccount(taskService) ?: return null
        val socialConnectionInfoProvider = SocialConnectionInfoProviderImpl(preferenceManager).apply {
            setCustomerUri(customerUri)
        }
        val userId = socialConnectionInfoProvider.goodreadsUserId ?: return null
        // Getting a thread takes two requests: list threads with a limit of one, parse the id from
        // the first thread's URI, then fetch that thread itself.
        val messageThreadRequest = GetMessageThreadsRequest(userId,null).apply {
            limit = PAGE_SIZE
            skipCache(true)
        }
        val messageThreads = taskService.awaitRequest(messageThreadRequest) as MessageThreads? ?: return null
        // An empty thread list returns null, so getURIAt(0) is never called on an empty list.
        if(messageThreads.size == 0) { return null }
        val threadId = GrokResourceUtils.parseIdFromURI(messageThreads.getURIAt(0))
        val threadRequest = GetThreadRequest(userId,threadId,null).apply {
            limit = PAGE_SIZE
        }

        return taskService.awaitRequest(threadRequest) as SingleThread?
    }

    suspend fun getFriendRequest(taskService: TaskService, currentProfileProvider: ICurrentProfileProvider, preferenceManager: PreferenceManager) : People? {
        val customerUri = fetchCustomerAccount(taskService) ?: return null
        val socialConnectionInfoProvider = SocialConnectionInfoProviderImpl(preferenceManager).apply {
            setCustomerUri(customerUri)
        }
        val userId = socialConnectionInfoProvider.goodreadsUserId ?: return null
        // This asks for incoming edges filtered to the pendingFriend relationship type, which
        // yields at most PAGE_SIZE pending friend requests.
        val socialRequest = GetSocialRequest(currentProfileProvider.userProfile.type, userId, "inEdges").apply {
            relationshipTypes = listOf("pendingFriend")
            limit = PAGE_SIZE
            skipCache(true)
        }

        return taskService.awaitRequest(socialRequest) as People?
    }

    // Returns null when the account lookup fails.
    private suspend fun fetchCustomerAccount(taskService: TaskService): CustomerUri? {
        // With the RETURN_RAW policy, httpBody holds the unparsed lookup body that CustomerUriImpl
        // reads.
        val request = ProfileUtils.getAccountLookupRequest().apply {
            responseBodyPolicy = ResponseBodyPolicy.RETURN_RAW
            skipCache(true)
        }
        return try {
            // If getAccountLookupRequest returns null, !! throws, and the catch turns that into
            // null as well.
            val kcaResponse = taskService.awaitRequestForKcaResponse(request!!)
            CustomerUriImpl(kcaResponse?.httpBody)
        } catch (e: Exception){
            null
        }
    }

    /**
     * PAGE_SIZE sets the one-item limit shared by the thread-list, thread and social requests.
     */
    private const val PAGE_SIZE = 1
}
