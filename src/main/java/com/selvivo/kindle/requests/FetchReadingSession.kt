/*
 * Launches a coroutine that checks whether a reading of one book ended in the current year, and if
 * so hands the user's latest challenge to a callback. It fetches the book's reading sessions
 * without the cache and scans them in order. On the first session that started and ended this
 * year, it fetches the user's challenge list. It takes the id of the first challenge in that list
 * and fetches that challenge uncached before calling the callback. The callback runs in the
 * caller's scope.
 */
package com.selvivo.kindle.requests

import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.grok.ReadingSessions
import com.amazon.kindle.grok.UserChallenge
import com.amazon.kindle.grok.UserChallenges
import com.amazon.kindle.restricted.webservices.grok.GetReadingSessionRequest
import com.amazon.kindle.restricted.webservices.grok.GetUserChallengeRequest
import com.amazon.kindle.restricted.webservices.grok.GetUserChallengesRequest
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.platform.awaitRequest
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun checkIfReadingGoalReached(
    coroutineScope: CoroutineScope,
    taskService: TaskService,
    goodreadsUserId: String,
    bookWorkId: String,
    updateLocalCount: (userChallenge: UserChallenge) -> Unit
) {
    coroutineScope.launch {
        try {
            val getReadingSessionRequest = GetReadingSessionRequest(goodreadsUserId, bookWorkId, 10, null)
            getReadingSessionRequest.skipCache(true)
            val readingSessions = taskService.awaitRequest(getReadingSessionRequest) as ReadingSessions?
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            readingSessions?.readingSessions?.forEach {
                // Only the first session started and ended this year refreshes the challenge count
                if ( it.startedAt.year == currentYear && it.endedAt.year == currentYear) {
                    val userChallengeRequest =
                        GetUserChallengesRequest("goodreads", goodreadsUserId)
                    val getUserChallengesResponse = taskService.awaitRequest(userChallengeRequest) as UserChallenges?
                    val id =
                        GrokResourceUtils.parseIdFromURI(getUserChallengesResponse?.getURIAt(0)) ?: return@launch
                    val getUserChallengeRequest =
                        GetUserChallengeRequest(id, "goodreads", goodreadsUserId)
                    getUserChallengeRequest.skipCache(true)
                    val userChallenges = taskService.awaitRequest(getUserChallengeRequest) as UserChallenge?
                    userChallenges?.let {
                        updateLocalCount(userChallenges)
                    }
                    return@launch
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }
}
