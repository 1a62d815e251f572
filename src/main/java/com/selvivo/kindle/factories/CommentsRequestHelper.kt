package com.selvivo.kindle.factories

import android.content.Context
import com.amazon.ebook.util.text.LString
import com.amazon.kindle.grok.Activity
import com.amazon.kindle.grok.ActivityStats
import com.amazon.kindle.grok.Comment
import com.amazon.kindle.grok.Comments
import com.amazon.kindle.grok.GoodreadsError
import com.amazon.kindle.grok.GrokResourceException
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.grok.NullCollection
import com.amazon.kindle.grok.Profile
import com.amazon.kindle.grok.platform.CommentUtils
import com.amazon.kindle.restricted.grok.MutableCommentImpl
import com.amazon.kindle.restricted.webservices.grok.DeleteCommentRequest
import com.amazon.kindle.restricted.webservices.grok.GetActivityRequest
import com.amazon.kindle.restricted.webservices.grok.GetActivityStatsRequest
import com.amazon.kindle.restricted.webservices.grok.GetCommentRequest
import com.amazon.kindle.restricted.webservices.grok.GetCommentsRequest
import com.amazon.kindle.restricted.webservices.grok.GetObjectRequest
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.amazon.kindle.restricted.webservices.grok.PostCommentRequest
import com.amazon.security.DataClassification
import com.selvivo.android.log.Log
import com.selvivo.kca.BaseTask
import com.selvivo.kca.KcaBatchTask
import com.selvivo.kca.KcaResponse
import com.selvivo.kca.KcaSingleTask
import com.selvivo.kca.KcaVolleyException
import com.selvivo.kca.SingleTask
import com.selvivo.kindle.R
import com.selvivo.kindle.adapters.CommentsAdapter
import com.selvivo.kindle.adapters.CommentsAdapter.CommentData
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.platform.ActionTaskService
import com.selvivo.kindle.platform.LoadingKcaService
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager
import com.selvivo.kindle.utils.FeedUtils
import com.selvivo.kindle.utils.StringUtils
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException

/**
 * Parses the activity id once, at construction, so every request from this helper targets the same
 * activity. It is null when the URI cannot be parsed, and postComment checks for that.
 */
class CommentsRequestHelper(val currentProfileProvider: ICurrentProfileProvider, activityUri: String?, private val actorUri: String?) {

    private val activityId: String? = GrokResourceUtils.parseIdFromURI(activityUri)

    interface GetActivityListener {
        fun onActivityFetchSuccess(posterProfile: Profile, activity: Activity)
        fun onActivityFetchFailure()
    }

    /**
     * Fetch the activity only with current user's profile ( no posterProfile)
     */
    fun fetchActivity(
        kcaService: LoadingKcaService,
        silenceExceptions: Boolean,
        getActivityListener: GetActivityListener
    ) {
        val currentProfileRequest = GetProfileRequest("goodreads", currentProfileProvider.goodreadsUserId)
        currentProfileRequest.viewerURI = currentProfileProvider.goodreadsUserUri
        val activityRequest = GetActivityRequest(activityId)

        val requestList = ArrayList<GrokServiceRequest>()
        requestList.add(currentProfileRequest)
        requestList.add(activityRequest)

        kcaService.execute(object : KcaBatchTask(requestList) {
            override fun onResponse(responses: Map<GrokServiceRequest, KcaResponse>, isCachedResponse: Boolean) {
                // Responses are keyed by the request instances built above, so the same objects
                // must be used for lookup. The `!!` assumes the batch returns an entry for every
                // request it was given.
                val posterProfile = responses[currentProfileRequest]!!.grokResource as Profile?
                val activity = responses[activityRequest]!!.grokResource as Activity?

                if (posterProfile == null) {
                    LOG.e(DataClassification.CONFIDENTIAL, true, "Missing current profile from cache: %s", currentProfileProvider.goodreadsUserUri)
                    getActivityListener.onActivityFetchFailure()
                    return
                }

                // The activity is reported only after its stats load. A stats failure fails the
                // whole fetch, even though the stats value itself is not passed on.
                if (activity != null) {
                    fetchActivityStats(kcaService, object : GetActivityStatsListener {
                        override fun onActivityStatsFetchSuccess(stats: ActivityStats) {

                            //Get the resources the activity refers to
                            val supportingRequests = FeedUtils.getActivitySupportingUrisRequests(activity, posterProfile.uri, true, true)

                            //Skip the cache for object requests when the activity is the user's own review

                            if (supportingRequests != null) {
                                for (supportingRequest in supportingRequests) {
                                    // Only object requests are forced past the cache, and only
                                    // when the activity is the viewer's own review. Other
                                    // supporting requests may still be served from cache.
                                    if (supportingRequest is GetObjectRequest && FeedUtils.isSelfReview(activity, posterProfile.id)) {
                                        supportingRequest.skipCache(true)
                                    }
                                }
                            }

                            // The listener is told of success only after the supporting resources
                            // have loaded, so that callers can read them when the callback fires.
                            // The responses themselves are not read here.
                            kcaService.execute(object : KcaBatchTask(supportingRequests) {
                                override fun onResponse(responses: Map<GrokServiceRequest, KcaResponse>, isCachedResponse: Boolean) {
                                    getActivityListener.onActivityFetchSuccess(posterProfile, activity)
                                }

                                // A cancellation is swallowed without notifying the listener,
                                // because the screen that asked is presumably gone. Any other
                                // error reports failure and is then silenced when the caller asked
                                // for that.
                                override fun handleException(ex: Exception): Boolean {
                                    if (ex !is CancellationException) {
                                        getActivityListener.onActivityFetchFailure()
                                        return silenceExceptions || super.handleException(ex)
                                    }
                                    return true
                                }
                            })
                        }

                        override fun onActivityStatsFetchFailure() {
                            getActivityListener.onActivityFetchFailure()
                        }
                    })

                } else {
                    getActivityListener.onActivityFetchFailure()
                }
            }

            // Same policy as the inner batch: cancellation is absorbed quietly, and other errors
            // report failure before the silence check.
            override fun handleException(ex: Exception): Boolean {
                if (ex !is CancellationException) {
                    getActivityListener.onActivityFetchFailure()
                    return silenceExceptions || super.handleException(ex)
                }
                return true
            }
        })
    }

    internal interface GetActivityStatsListener {
        fun onActivityStatsFetchSuccess(stats: ActivityStats)
        fun onActivityStatsFetchFailure()
    }

    internal fun fetchActivityStats(service: LoadingKcaService, listener: GetActivityStatsListener) {
        val activityStatsRequest = GetActivityStatsRequest(activityId)
        activityStatsRequest.setProfileURI(currentProfileProvider.goodreadsUserUri)
        service.execute(object : KcaSingleTask(activityStatsRequest) {
            override fun onSuccess(kcaResponse: KcaResponse) {
                val activityStats = kcaResponse.grokResource as ActivityStats?

                if (activityStats != null) {
                    listener.onActivityStatsFetchSuccess(activityStats)
                } else {
                    listener.onActivityStatsFetchFailure()
                }
            }

            // Stats errors are always marked handled, so the base task never shows its own error
            // for them. The listener's failure path is the only signal.
            override fun handleException(ex: Exception): Boolean {
                listener.onActivityStatsFetchFailure()
                return true
            }
        })
    }

    interface GetCommentsListener {
        fun onCommentListFetchSuccess(commentDataList: List<CommentsAdapter.CommentData>, nextPageToken: String?)
        fun onCommentListEmpty()
        fun onCommentListFetchFailure()
    }

    fun fetchCommentList(kcaService: LoadingKcaService, nextPageToken: String?, limit: Int, listener: GetCommentsListener) {
        val commentsRequest = GetCommentsRequest(activityId, false)
        commentsRequest.limit = limit
        commentsRequest.startAfter = nextPageToken

        kcaService.execute(object : KcaSingleTask(commentsRequest) {
            override fun onSuccess(kcaResponse: KcaResponse) {
                val commentsResource = kcaResponse.grokResource

                // A missing resource and a NullCollection both mean "no comments" and skip the
                // actor fetch entirely.
                if (commentsResource == null || commentsResource is NullCollection) {
                    listener.onCommentListEmpty()
                    return
                }

                val comments = CommentUtils.getComments(commentsResource as Comments)
                val allCommentDataList = ArrayList<CommentData>(comments.size)
                val nextPageToken = commentsResource.nextPageToken
                val activeCommentDataList = ArrayList<CommentData>()

                // Deleted comments stay in the full list so their placeholders keep their
                // position. Only active comments need a commentator profile, so only those go to
                // fetchCommentActors.
                for (comment in comments) {
                    val commentData = CommentData(comment as Comment)
                    if (!commentData.isDeleted) {
                        activeCommentDataList.add(commentData)
                    }
                    allCommentDataList.add(commentData)
                }

                fetchCommentActors(kcaService, activeCommentDataList, object : GetCommentActorsListener {
                    override fun onActorsFetchSuccess(commentDataList: List<CommentData>) {
                        // This checks the full list, not the active one. A page holding only
                        // deleted comments is still reported as success with its page token.
                        if (allCommentDataList.isEmpty()) {
                            listener.onCommentListEmpty()
                        } else {
                            listener.onCommentListFetchSuccess(allCommentDataList, nextPageToken)
                        }
                    }

                    override fun onActorsFetchFailure() {
                        listener.onCommentListFetchFailure()
                    }
                })
            }

            override fun handleException(ex: Exception): Boolean {
                listener.onCommentListFetchFailure()
                return super.handleException(ex)
            }
        })
    }

    internal interface GetCommentActorsListener {
        fun onActorsFetchSuccess(commentDataList: List<CommentData>)

        fun onActorsFetchFailure()
    }

    internal fun fetchCommentActors(
        service: LoadingKcaService, commentDataList: List<CommentData>,
        listener: GetCommentActorsListener
    ) {
        // Using LinkedHashMap to preserve order of requests
        val requestToDataMap = LinkedHashMap<GrokServiceRequest, CommentData>(commentDataList.size)

        // Try to map out actor profiles using comments list
        for (commentData in commentDataList) {

            // A null result means the actor URI did not map to a profile request. That comment
            // keeps no commentator and is still passed through.
            val actorRequest = GrokResourceUtils.getRequest(commentData.comment.actorURI, null) as GetProfileRequest?
            if (actorRequest != null) {
                actorRequest.viewerURI = currentProfileProvider.goodreadsUserUri
                requestToDataMap[actorRequest] = commentData
            }
        }

        // If we had at least one actor, execute fetch
        if (requestToDataMap.isNotEmpty()) {
            // The insertion-ordered key set sends requests in comment order. The same request
            // objects are the keys in the responses, which makes the lookup below work.
            service.execute(object : KcaBatchTask(requestToDataMap.keys) {
                override fun onResponse(responses: Map<GrokServiceRequest, KcaResponse>, isCachedResponse: Boolean) {
                    for (request in responses.keys) {
                        val profile = responses[request]!!.grokResource as Profile?
                        if (profile != null) {
                            // Fills in commentator on the shared CommentData objects, so the
                            // caller's list sees the profiles. A null profile leaves that comment
                            // without one.
                            requestToDataMap[request]!!.commentator = profile
                        }
                    }

                    // The full input list is returned, not only the comments whose profiles
                    // resolved.
                    listener.onActorsFetchSuccess(commentDataList)
                }

                override fun handleException(ex: Exception): Boolean {
                    listener.onActorsFetchFailure()

                    return super.handleException(ex)
                }
            })
        } else {
            // With no resolvable actors, success is reported at once, without a network call.
            listener.onActorsFetchSuccess(commentDataList)
        }
    }

    interface PostCommentCallback {
        fun onCommentPostSuccess(commentData: CommentData)
        fun onCommentFetchFailure()
        fun onCommentPostFailure(exception: Exception?)
    }

    fun postComment(actionService: ActionTaskService, commentator: Profile, body: String?, callback: PostCommentCallback, progressManager: ProgressViewStateManager?) {

        // The post and follow-up requests both need an activity id. This fails early with an
        // exception the caller can turn into a message.
        if (activityId == null) {
            callback.onCommentPostFailure(IllegalArgumentException("Null activity id"))
            return
        }

        val postCommentRequest = PostCommentRequest(activityId, actorUri, currentProfileProvider.goodreadsUserUri)
        val lbody = LString(body)
        postCommentRequest.commentText = lbody
        // Headers are needed because the new comment's URI comes back in the Location header.
        postCommentRequest.setReturnHeaders(true)

        actionService.execute(object : SingleTask<Any, Any>(postCommentRequest) {
            override fun onSuccess(rawResponse: KcaResponse): BaseTask.TaskChainResult<Any, Any>? {

                val commentUri = rawResponse.getHeader("Location")
                // A blank Location means the comment URI is unknown. A null exception here leads
                // getPostCommentFailureMessage to the generic message.
                if (StringUtils.isBlank(commentUri)) {
                    callback.onCommentPostFailure(null)
                    return null
                }

                val getCommentRequest: GetCommentRequest?
                getCommentRequest = GetCommentRequest(activityId, commentUri)

                // The comment is fetched again, chained after the post, to get the server's
                // version, including id and timestamps.
                return BaseTask.TaskChainResult(object : SingleTask<Any, Any>(getCommentRequest) {
                    override fun onSuccess(getCommentResponse: KcaResponse): BaseTask.TaskChainResult<Any, Any>? {
                        var comment: Comment? = getCommentResponse.grokResource as Comment?
                        if (comment == null) {
                            // Falls back to a locally built comment from the posted text and
                            // current time. Failure is reported only if even that cannot be built.
                            comment = buildComment(activityId, commentator, commentUri, false, lbody)
                            if (comment == null) {
                                callback.onCommentFetchFailure()
                                return null
                            }
                        }

                        val commentData = CommentData(comment)
                        commentData.commentator = commentator

                        callback.onCommentPostSuccess(commentData)
                        return null
                    }

                    // The post itself succeeded, so a failed re-fetch still reports success using
                    // the local copy. Returning true keeps the error from spreading as a post
                    // failure.
                    override fun handleException(ex: Exception): Boolean {
                        val comment = buildComment(activityId, commentator, commentUri, false, lbody)
                        if (comment == null) {
                            callback.onCommentFetchFailure()
                        } else {
                            val commentData = CommentData(comment)
                            commentData.commentator = commentator
                            callback.onCommentPostSuccess(commentData)
                        }

                        /*
								 * We've gotten the comment URI, so we're safe to
								 * kill the exception here.
								 */
                        return true
                    }
                })
            }

            // The raw exception is passed on so the caller can map 4xx responses to specific
            // messages.
            override fun handleException(ex: Exception): Boolean {
                callback.onCommentPostFailure(ex)
                return true
            }
        }, progressManager, null)
    }

    interface RemoveCommentCallback {
        fun onCommentRemovalSuccess(commentData: CommentData)
        fun onCommentRemovalFailure()
    }

    fun removeComment(actionService: ActionTaskService, commentData: CommentData, callback: RemoveCommentCallback,
                      progressManager: ProgressViewStateManager?) {

        val commentId = commentData.comment.id
        val commentator = commentData.commentator

        val request = DeleteCommentRequest(activityId, commentId, actorUri, currentProfileProvider.goodreadsUserUri)
        actionService.execute(object : SingleTask<Any, Any>(request) {
            override fun onSuccess(kcaResponse: KcaResponse): BaseTask.TaskChainResult<Any, Any>? {
                // Uses the activity id stored on the comment rather than the helper's own, so
                // removal works even if the helper was built with another URI.
                val activityId = commentData.comment.activityId
                // The comment id stands in for the URI, and the body is null, which yields a
                // tombstone marked deleted.
                val updatedComment = buildComment(activityId, commentator, commentId, true, null)
                callback.onCommentRemovalSuccess(CommentData(updatedComment))
                return null
            }

            override fun handleException(ex: Exception): Boolean {
                callback.onCommentRemovalFailure()
                return true
            }
        }, progressManager, null)
    }

    companion object {
        private val LOG = Log("GR.CommentsRequest")

        fun getPostCommentFailureMessage(e: Exception?, context: Context,
                                         postCreatorName: String): String {
            // Only Volley errors in the 4xx range get a specific message. For example, 403 gives a
            // permission text, while 500 or a null exception gives the generic text.
            if (e is KcaVolleyException) {
                if (is4XXError(e)) {
                    return CommentsRequestHelper.getForbiddenErrorMessage((e as KcaVolleyException?)!!, context, postCreatorName)
                }
            }

            return context.getString(R.string.error_message_generic)
        }

        internal fun buildComment(inActivityId: String?, commentator: Profile,
                                  uri: String, deleted: Boolean,
                                  lbody: LString?): Comment? {
            // Without an activity id no comment can be built, so callers treat null as fetch
            // failure.
            if (inActivityId == null) {
                return null
            }
            val comment: MutableCommentImpl

            try {
                // Creation time is set to now on the device, not the server time.
                comment = MutableCommentImpl(
                    uri, inActivityId, commentator.uri,
                    lbody, Date(), deleted)
            } catch (e: GrokResourceException) {
                LOG.e(DataClassification.NONE, false, e, "Exception creating comment instance")
                return null
            }

            // If we're deleting this comment, set the time when it occurred
            if (deleted) {
                // Deleted comments get a deletion time of now and are attributed to their creator,
                // matching a removal by that user.
                comment.deletedAt = Date()
                comment.deletedBy = "comment_creator"
            }
            return comment
        }

        private fun is4XXError(e: KcaVolleyException?): Boolean {
            val hsc = e!!.httpStatusCode
            // Half-open range: 400 through 499 inclusive.
            return 400 <= hsc && hsc < 500
        }

        fun getForbiddenErrorMessage(
            exception: KcaVolleyException,
            context: Context,
            postCreatorName: String
        ): String {
            // The error response can either have a JsonObject with an errorType,
            // or it can not. We need to handle this appropriately
            val kcaResponse = exception.kcaResponse
            val errorMessage: String

            val httpStatusString = kcaResponse.httpStatusString
            // The status string carries the response body. When it contains "errorType", it is
            // parsed for a specific reason. Otherwise the plain forbidden text is used.
            errorMessage = if (httpStatusString.contains("errorType")) {
                val goodreadsError = GoodreadsError(kcaResponse.httpStatusString)
                CommentsRequestHelper.getGoodreadsErrorMessage(goodreadsError.errorType, context, postCreatorName)
            } else {
                context.getString(R.string.post_comment_forbidden, postCreatorName)
            }
            return errorMessage
        }

        fun getGoodreadsErrorMessage(errorType: String?, context: Context,
                                     postCreatorName: String): String {
            val msgResId: Int

            // Unknown or null error types, and "not_friends", all fall back to the forbidden
            // message.
            when (errorType) {
                "rate_limit" -> msgResId = R.string.permissions_rate_limit
                "frozen" -> msgResId = R.string.permissions_comments_frozen
                "too_long" -> msgResId = R.string.permissions_comment_too_long
                "verify_email" -> msgResId = R.string.permissions_email_verify
                "content_block" -> msgResId = R.string.permissions_comment_content_block
                "user_disallowed" -> msgResId = R.string.permissions_user_disallowed
                "topic_closed" -> msgResId = R.string.permissions_comments_closed
                "not_friends" -> msgResId = R.string.post_comment_forbidden
                else -> msgResId = R.string.post_comment_forbidden
            }

            // The frozen message is formatted with the subject string instead of the poster's
            // name. Every other message takes postCreatorName.
            return if (R.string.permissions_comments_frozen == msgResId) {
                context.getString(msgResId, context.getString(R.string.subject))
            } else {
                context.getString(msgResId, postCreatorName)
            }
        }
    }
}
