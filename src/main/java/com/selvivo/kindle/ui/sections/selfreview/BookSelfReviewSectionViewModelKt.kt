@file:JvmName("BookSelfReviewSectionViewModelKt")

package com.selvivo.kindle.ui.sections.selfreview

import com.amazon.kindle.grok.Feed
import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.requests.FeedSingleTask
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer
import com.selvivo.kindle.utils.FeedUtils

/**
 * Fetch social stats for a book
 * @param bookUri The book URI of the input book model
 * @param bookId The bookID of the input book model
 * @param goodreadsUserUri The user URI of the input user model
 * @param goodreadsUserId The userID of the input user model, used to build the containers from the feed
 */
fun fetchSelfReviewSocialStats(
    bookUri: String?,
    bookId: String?,
    goodreadsUserUri: String?,
    goodreadsUserId: String?,
    keyRefToken: String?,
    taskService: TaskService,
    sectionName: String,
    analyticsReporter: AnalyticsReporter,
    handleValue : (ActivityStateContainer?) -> Unit
) {
    // Failures while building or submitting the request are only printed, and handleValue is not
    // called in that case.
    try {
        val request = GetFeedRequest.getMyReviewRequest(bookUri, bookId, goodreadsUserUri, keyRefToken).apply {
            //Force the use of network
            this.skipCache(true)
        }
        taskService.execute(object : FeedSingleTask(request, goodreadsUserUri, true, true, sectionName) {
            override fun onFeedLoaded(feed: Feed?) {
                // A null feed calls handleValue with nothing, unlike onEmptyFeed and onFeedError,
                // so the previous state stays in place.
                feed?.let {
                    // Only the first container built from the feed is passed on; a null container
                    // list throws here.
                    handleValue(FeedUtils.createContainersFromFeed(feed, goodreadsUserId)!!.firstOrNull())
                }
            }

            override fun onEmptyFeed() {
                handleValue(null)
            }

            override fun onFeedError(e: Exception?): Boolean {
                handleValue(null)
                // handleValue runs before the default error handling so the caller always gets
                // null on failure.
                return super.onFeedError(e)
            }
        })
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
