/*
 * Posts, pages through and deletes comments on the current user's self-review activity, running
 * each request in a coroutine on the injected dispatcher through a TaskService. Every public entry
 * point first resolves the activity with fetchSelfReviewSocialStats and continues only when a
 * non-null ActivityStateContainer comes back. Posting reads the new comment's id from the Location
 * header and fetches that comment, falling back to a locally built copy. Loading asks for pages of
 * ten comments, attaches commenter profiles through one batch request and publishes the page to
 * fetchCommentsResultLiveData. Deleting sends the delete request and hands back a locally built,
 * deleted copy of the comment.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazon.ebook.util.text.LString
import com.amazon.kindle.grok.Comment
import com.amazon.kindle.grok.Comments
import com.amazon.kindle.grok.GrokResourceException
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.grok.Profile
import com.amazon.kindle.grok.platform.CommentUtils
import com.amazon.kindle.restricted.grok.MutableCommentImpl
import com.amazon.kindle.restricted.webservices.grok.DeleteCommentRequest
import com.amazon.kindle.restricted.webservices.grok.GetCommentRequest
import com.amazon.kindle.restricted.webservices.grok.GetCommentsRequest
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.amazon.kindle.restricted.webservices.grok.PostCommentRequest
import com.amazon.security.DataClassification
import com.selvivo.android.log.Log
import com.selvivo.kca.KcaResponse
import com.selvivo.kindle.adapters.CommentsAdapter.CommentData
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.DcmUtils
import com.selvivo.kindle.platform.ActionTaskService
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.platform.awaitBatchRequest
import com.selvivo.kindle.platform.awaitRequest
import com.selvivo.kindle.platform.awaitRequestForKcaResponse
import com.selvivo.kindle.ui.sections.selfreview.fetchSelfReviewSocialStats
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager

import java.util.Date

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SelfReviewDetailCommentsViewModel(
    private val coroutineDispatcher: CoroutineDispatcher,
    private val analyticsReporter: AnalyticsReporter
) : ViewModel() {

    /**
     * Observers receive each loaded page together with its next-page token, or a result with a
     * null list and a null token whenever loading fails or there is nothing to show.
     */
    val fetchCommentsResultLiveData = MutableLiveData<FetchCommentsResult>()

    /**
     * These jobs guard against overlapping work: a new add cancels the previous one, while
     * fetchComments and removeComment return early while their stored job is still active.
     */
    private var addCommentJob: Job? = null
    private var deleteCommentJob: Job? = null
    private var fetchCommentsJob: Job? = null

    fun addComment(
        commentBody: String?,
        bookUri: String?,
        userUri: String?,
        userId: String?,
        sectionName: String,
        userProfile: Profile?,
        taskService: TaskService,
        onCommentPostFailure: (Exception?) -> Unit,
        onCommentPostSuccess: (CommentData) -> Unit,
        onCommentFetchFailure: () -> Unit
    ) {
        // Cancelling only stops the outer coroutine; a postComment coroutine it has already
        // started is a separate job in viewModelScope and keeps running.
        addCommentJob?.cancel()
        addCommentJob = viewModelScope.launch(coroutineDispatcher) {
            val bookId = GrokResourceUtils.parseIdFromURI(bookUri)
            fetchSelfReviewSocialStats(
                bookUri = bookUri,
                bookId = bookId,
                goodreadsUserUri = userUri,
                goodreadsUserId = userId,
                keyRefToken = null,
                taskService = taskService,
                sectionName = sectionName,
                analyticsReporter = analyticsReporter,
                handleValue = { stateContainer ->
                    stateContainer?.let {
                        // A null container means the activity could not be resolved, so the post
                        // fails with a bare RuntimeException and no request is sent.
                        postComment(
                            activityStateContainer = it,
                            commentBody = commentBody,
                            userUri = userUri,
                            userProfile = userProfile,
                            taskService = taskService,
                            onCommentPostFailure = onCommentPostFailure,
                            onCommentPostSuccess = onCommentPostSuccess,
                            onCommentFetchFailure = onCommentFetchFailure
                        )
                    } ?: onCommentPostFailure(RuntimeException())
                }
            )
        }
    }

    fun postComment(
        activityStateContainer: ActivityStateContainer,
        commentBody: String?,
        userUri: String?,
        userProfile: Profile?,
        taskService: TaskService,
        onCommentPostFailure: (Exception?) -> Unit,
        onCommentPostSuccess: (CommentData) -> Unit,
        onCommentFetchFailure: () -> Unit
    ) {
        // This coroutine is not stored in addCommentJob, so it is neither cancelled nor guarded by
        // a later addComment call.
        viewModelScope.launch(coroutineDispatcher) {
            try {
                val activityId =
                    GrokResourceUtils.parseIdFromURI(activityStateContainer.activity.uri)
                // Without an activity id there is nothing to attach the comment to, so the post
                // stops before any network call.
                val activityIdIsInvalid = (activityId == null)
                if (activityIdIsInvalid) {
                    onCommentPostFailure(IllegalArgumentException("Null activity id."))
                    return@launch
                }

                val body: LString = LString(commentBody)
                val postCommentRequest = PostCommentRequest(activityId, userUri, userUri)
                postCommentRequest.commentText = body
                // Headers are requested because the new comment's id is read from the Location
                // header of the response.
                postCommentRequest.setReturnHeaders(true)
                val postCommentHttpResponse = taskService.awaitRequestForKcaResponse(postCommentRequest)

                // A null response from the service is treated as a failed post.
                val nullResponseGiven = (postCommentHttpResponse == null)

                if (nullResponseGiven) {
                    onCommentPostFailure(IllegalArgumentException("Null activity id."))
                    return@launch
                }

                // A missing header makes the non-null assertion throw, which the catch below turns
                // into onCommentPostFailure with that exception; a present but blank header
                // instead reports failure with a null exception.
                val locationHeader = postCommentHttpResponse.getHeader("Location")!!
                val locationBlank = locationHeader.isBlank()
                if (locationBlank) {
                    onCommentPostFailure(null)
                } else {
                    // The whole Location header value is passed as the comment id for the
                    // follow-up fetch.
                    fetchComment(
                        activityId,
                        locationHeader,
                        body,
                        userProfile,
                        taskService,
                        onCommentPostSuccess,
                        onCommentFetchFailure
                    )
                }
            } catch (e: Exception) {
                // Any exception here, including one thrown while fetchComment runs, becomes a post
                // failure.
                onCommentPostFailure(e)
            }
        }
    }

    /**
     * Looks up the comment that was just posted and delivers it with the poster's profile as
     * commentator. If the service returns nothing or the request throws, a copy is built locally
     * from the posted text, the current time and the profile. onCommentFetchFailure is called only
     * when that local build also fails.
     */
    private suspend fun fetchComment(
        activityId: String,
        commentId: String,
        body: LString,
        currentUserProfile: Profile?,
        taskService: TaskService,
        postSuccess: (CommentData) -> Unit,
        fetchCommentFailure: () -> Unit
    ) {
        try {
            val getCommentRequest =
                GetCommentRequest(activityId, commentId)
            val comment =
                taskService.awaitRequest(getCommentRequest) as Comment?
            if (comment == null) {
                // No comment returned by the service: build it locally
                buildComment(
                    activityId,
                    currentUserProfile,
                    commentId,
                    false,
                    body
                )?.let {
                    val builtCommentData = CommentData(it)
                    builtCommentData.commentator = currentUserProfile
                    postSuccess(builtCommentData)
                } ?: fetchCommentFailure()
            } else {
                val commentData = CommentData(comment)
                commentData.commentator = currentUserProfile
                postSuccess(commentData)
            }
        } catch (e: Exception) {
            buildComment(
                activityId,
                currentUserProfile,
                commentId,
                false,
                body
            )?.let {
                val builtCommentData = CommentData(it)
                builtCommentData.commentator = currentUserProfile
                postSuccess(builtCommentData)
            } ?: fetchCommentFailure()
        }
    }

    /**
     * Creates a comment object with the given id, activity id, author URI and body, stamped with
     * the current time. It returns null only when the constructor throws GrokResourceException,
     * which is logged. Any other exception propagates to the caller. When deleted is true, the
     * comment is also marked as deleted now by the comment's creator.
     */
    private fun buildComment(
        activityId: String,
        commentator: Profile?,
        commentId: String,
        deleted: Boolean,
        body: LString?
    ): Comment? {
        var comment: MutableCommentImpl? = null

        try {
            comment = MutableCommentImpl(
                commentId,
                activityId,
                commentator?.uri,
                body,
                Date(),
                deleted
            )
        } catch (e: GrokResourceException) {
            Log("GR.CommentsRequest").e(
                DataClassification.NONE,
                false,
                e,
                "Exception creating comment instance"
            )
        }
        // The deletion fields are set after construction, and only on a successfully created
        // comment.
        if (comment != null && deleted) {
            comment.setDeletedAt(Date())
            comment.setDeletedBy("comment_creator")
        }
        return comment
    }

    fun fetchComments(
        bookUri: String?,
        userUri: String?,
        userId: String?,
        startAfter: String?,
        sectionName: String,
        taskService: TaskService
    ) {
        // While a load is running, further calls are dropped rather than queued, so repeated
        // scroll events do not issue duplicate page requests.
        if (fetchCommentsJob?.isActive == true) {
            return
        }

        fetchCommentsJob = viewModelScope.launch(coroutineDispatcher) {
            try {
                val bookId = GrokResourceUtils.parseIdFromURI(bookUri)
                fetchSelfReviewSocialStats(
                    bookUri = bookUri,
                    bookId = bookId,
                    goodreadsUserUri = userUri,
                    goodreadsUserId = userId,
                    keyRefToken = null,
                    taskService = taskService,
                    sectionName = sectionName,
                    analyticsReporter = analyticsReporter,
                    handleValue = { activityStateContainer ->
                        activityStateContainer?.let {
                            // The inner overload replaces fetchCommentsJob with its own job, so
                            // from then on the guard above tracks the actual page request.
                            fetchComments(
                                activityStateContainer = it,
                                startAfter = startAfter,
                                taskService = taskService,
                            )
                        } ?: run {
                            // When the activity cannot be resolved, an empty result is published
                            // so observers still get an answer.
                            fetchCommentsResultLiveData.value = getEmptyFetchCommentsResult()
                        }
                    }
                )
            } catch (e: Exception) {
                // Failures are reported to analytics under the GetCommentList name and end in an
                // empty result, never an exception on the caller's thread.
                e.printStackTrace()
                analyticsReporter.reportException(e, "GetCommentList", DcmUtils.MetricState.FAILURE.metric)
                fetchCommentsResultLiveData.value = getEmptyFetchCommentsResult()
            }
        }
    }

    @VisibleForTesting
    internal fun fetchComments(
        activityStateContainer: ActivityStateContainer,
        startAfter: String?,
        taskService: TaskService
    ) {
        // Assigning the field here makes the public fetchComments guard see this job as the
        // running load.
        fetchCommentsJob = viewModelScope.launch(coroutineDispatcher) {
            try {
                val commentCount: Int = activityStateContainer.commentsCount
                val activityId =
                    GrokResourceUtils.parseIdFromURI(activityStateContainer.activity.uri)
                val activityIdInvalid = (activityId == null)
                val countZero = (commentCount == 0)

                // A comment count of zero skips the network call, because the page would be empty
                // anyway.
                if (activityIdInvalid || countZero) {
                    fetchCommentsResultLiveData.value = getEmptyFetchCommentsResult()
                    return@launch
                }
                val getCommentsRequest =
                    GetCommentsRequest(activityId, false)
                // startAfter is passed through unchanged; each published result carries the token
                // for the page after this one.
                getCommentsRequest.startAfter = startAfter
                getCommentsRequest.limit =
                    10 // Page size for each comments request

                // A null Comments object is published as an empty result, the same as a failure.
                val comments = taskService.awaitRequest(getCommentsRequest) as Comments?

                if (comments == null) {
                    fetchCommentsResultLiveData.value = getEmptyFetchCommentsResult()
                } else {
                    processComments(comments, taskService)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                analyticsReporter.reportException(e, "GetCommentList", DcmUtils.MetricState.FAILURE.metric)
                fetchCommentsResultLiveData.value = getEmptyFetchCommentsResult()
            }
        }
    }

    @VisibleForTesting
    internal suspend fun processComments(comments: Comments, taskService: TaskService) {
        // Every comment goes into allComments, which observers receive, but only comments that are
        // not deleted go into filteredComments for profile lookups. For example, a page of 10 with
        // 3 deleted comments publishes 10 entries and requests 7 profiles.
        val commentsList = CommentUtils.getComments(comments)
        val nextPageToken = comments.getNextPageToken()
        val allComments = ArrayList<CommentData>()
        val filteredComments = ArrayList<CommentData>()
        for (comment in commentsList) {
            val commentData = CommentData(comment as Comment)
            allComments.add(commentData)
            if (!commentData.isDeleted) {
                filteredComments.add(commentData)
            }
        }
        fetchCommentActors(filteredComments, allComments, taskService, nextPageToken)
    }

    /**
     * Builds one profile request per non-deleted comment from its actor URI, sends them all in a
     * single batch and sets each returned profile as that comment's commentator. Because
     * allComments holds the same CommentData objects, the profiles set here appear in the
     * published page.
     */
    private suspend fun fetchCommentActors(
        filteredComments: List<CommentData>,
        allComments: List<CommentData>,
        taskService: TaskService,
        nextPageToken: String?
    ) {
        var getProfileRequest: GetProfileRequest?
        val usersToFetchMap = mutableMapOf<GrokServiceRequest, CommentData>()
        for (commentData in filteredComments) {
            getProfileRequest =
                GrokResourceUtils.getRequest(commentData.comment.actorURI, null) as GetProfileRequest?

            if (getProfileRequest != null) {
                getProfileRequest.viewerURI = ""
                usersToFetchMap[getProfileRequest] = commentData
            }
        }

        // When no comment yields a profile request, for example because every comment is deleted,
        // the page is published as it is without any profile lookup.
        if (usersToFetchMap.isEmpty()) {
            fetchCommentsResultLiveData.value = FetchCommentsResult(allComments, nextPageToken)
            return
        }

        val commentActorsBatchResponse =
            taskService.awaitBatchRequest(usersToFetchMap.keys)

        // A null responses map, a missing response or a response without a Profile leaves that
        // comment's commentator unchanged rather than failing the page.
        commentActorsBatchResponse.responses?.let {
            it.keys.forEach { request ->
                val response = it[request]
                val profile = (response as KcaResponse?)?.grokResource as Profile?
                if (profile != null) {
                    val commentData = usersToFetchMap[request]
                    commentData?.setCommentator(profile)
                }
            }
        }

        // The page is published only after the batch finishes, so observers never see a page with
        // profiles still missing while the lookup is in progress.
        fetchCommentsResultLiveData.value = FetchCommentsResult(allComments, nextPageToken)
    }

    fun removeComment(
        bookUri: String?,
        userUri: String?,
        userId: String?,
        sectionName: String,
        commentData: CommentData,
        progressVsm: ProgressViewStateManager,
        actionService: ActionTaskService,
        onCommentRemovalSuccess: (CommentData) -> Unit,
        onCommentRemovalFailure: () -> Unit
    ) {
        // A second removal while one is running is ignored, so a double tap cannot send two delete
        // requests.
        if (deleteCommentJob?.isActive == true) {
            return
        }

        deleteCommentJob = viewModelScope.launch(coroutineDispatcher) {
            val bookId = GrokResourceUtils.parseIdFromURI(bookUri)
            // The action service is also used to resolve the activity, so that lookup runs through
            // the same service as the delete.
            fetchSelfReviewSocialStats(
                bookUri = bookUri,
                bookId = bookId,
                goodreadsUserUri = userUri,
                goodreadsUserId = userId,
                keyRefToken = null,
                taskService = actionService,
                sectionName = sectionName,
                analyticsReporter = analyticsReporter,
                handleValue = { activityStateContainer ->
                    activityStateContainer?.let {
                        // The delete needs the activity id from the resolved container; without
                        // one the removal fails right away.
                        postDeleteComment(
                            activityStateContainer = activityStateContainer,
                            commentData = commentData,
                            progressVsm = progressVsm,
                            actionService = actionService,
                            userUri = userUri,
                            onCommentRemovalSuccess = onCommentRemovalSuccess,
                            onCommentRemovalFailure = onCommentRemovalFailure
                        )
                    } ?: onCommentRemovalFailure()
                }
            )
        }
    }

    @VisibleForTesting
    internal fun postDeleteComment(
        activityStateContainer: ActivityStateContainer,
        commentData: CommentData,
        progressVsm: ProgressViewStateManager,
        actionService: ActionTaskService,
        userUri: String?,
        onCommentRemovalSuccess: (CommentData) -> Unit,
        onCommentRemovalFailure: () -> Unit
    ) {
        // Replacing deleteCommentJob makes the removeComment guard cover the delete request
        // itself.
        deleteCommentJob = viewModelScope.launch(coroutineDispatcher) {
            try {
                val commentId = commentData.comment.getId()
                val currentUserProfile = commentData.commentator
                val activityId =
                    GrokResourceUtils.parseIdFromURI(activityStateContainer.activity.uri)
                val deleteCommentRequest =
                    DeleteCommentRequest(activityId, commentId, userUri, userUri)
                // The progress view state manager is passed along with the request; any exception
                // it throws lands in the catch and reports failure.
                actionService.awaitRequest(deleteCommentRequest, progressVsm)
                // The returned comment is built locally as deleted, with its activity id taken
                // from the existing comment rather than from the parsed one and with no body, so
                // the caller can update its list without fetching the comment again.
                val currentComment =
                    buildComment(commentData.comment.activityId, currentUserProfile, commentId, true, null)
                val updatedCommentData = CommentData(currentComment)
                onCommentRemovalSuccess(updatedCommentData)
            } catch (e: Exception) {
                onCommentRemovalFailure()
            }
        }
    }

    /**
     * An empty result has a null comment list and a null next-page token, and every empty or
     * failed load publishes this shape.
     */
    @VisibleForTesting
    internal fun getEmptyFetchCommentsResult() = FetchCommentsResult(null, null)

    companion object
}
