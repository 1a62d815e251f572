/*
 * Runs GraphQL queries and mutations for reviews, their social stats, comments and likes,
 * returning the response data or null to suspend callers. Each public method makes one client
 * call; if that call throws an ApolloException, it reports the exception and returns null at once.
 * Otherwise the response goes to one of two private helpers, which log GraphQL errors and record a
 * success or failure status under the operation's name. Queries pass a cache-first fetch policy,
 * while mutations pass none. The logger is the only state the methods share.
 */
package com.selvivo.kindle.repository

import com.amazon.security.DataClassification
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.cache.normalized.FetchPolicy
import com.apollographql.apollo3.exception.ApolloException
import com.selvivo.android.log.Log
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.alletia.CreateCommentMutation
import com.alletia.DeleteCommentMutation
import com.alletia.GetCommentsQuery
import com.alletia.GetCommunityReviewsQuery
import com.alletia.GetReviewQuery
import com.alletia.GetReviewSocialStatsQuery
import com.alletia.GetWorkSocialReviewsQuery
import com.alletia.LikeMutation
import com.alletia.UnlikeMutation
import com.alletia.type.CreateCommentInput
import com.alletia.type.DeleteCommentInput
import com.alletia.type.LikeUnlikeInput

/**
 * The client executes every operation, and the reporter receives both exception reports and
 * per-operation request statuses.
 */
class ReviewRepository(
    private val client: SiriusApolloClient,
    private val reporter: AnalyticsReporter
) {
    /**
     * Both reporting helpers log their GraphQL error lines through this tag.
     */
    private val LOG = Log("GR.ReviewRepository")

    /**
     * With CacheFirst, a review already in the normalized cache can be returned without a network
     * round trip.
     */
    suspend fun fetchReview(reviewId: String): GetReviewQuery.Data? {
        var response: ApolloResponse<GetReviewQuery.Data>? = null
        try {
            response = client.runQuery(GetReviewQuery(reviewId), FetchPolicy.CacheFirst)
        } catch (e: ApolloException) {
            reporter.reportException(e, "GetReview", EXCEPTION_TYPE)
            return null
        }
        // The second try catches any ApolloException raised while reporting, so data that was
        // already received is still returned.
        try {
            handleReporting(response, "GetReview")
        } catch (e: ApolloException) {
            reporter.reportException(e, "GetReview", EXCEPTION_TYPE)
        }
        // Data is returned even when the response also carried GraphQL errors, so callers may get
        // partial data; it is null when the server sent none.
        return response?.data
    }

    suspend fun fetchReviewSocialStats(reviewId: String): GetReviewSocialStatsQuery.Data? {
        var response: ApolloResponse<GetReviewSocialStatsQuery.Data>? = null
        try {
            response = client.runQuery(GetReviewSocialStatsQuery(reviewId), FetchPolicy.CacheFirst)
        } catch (e: ApolloException) {
            reporter.reportException(e, "GetReviewSocialStats", EXCEPTION_TYPE)
            return null
        }
        try {
            handleReporting(response, "GetReviewSocialStats")
        } catch (e: ApolloException) {
            reporter.reportException(e, "GetReviewSocialStats", EXCEPTION_TYPE)
        }
        return response?.data
    }

    /**
     * Optional.presentIfNotNull turns a null cursor into an absent variable, so the first page is
     * requested; a non-null cursor continues paging from that point.
     */
    suspend fun fetchCommunityReviews(id: String, cursor: String?, limit: Int): GetCommunityReviewsQuery.Data? {
        var response: ApolloResponse<GetCommunityReviewsQuery.Data>? = null
        try {
            response = client.runQuery(GetCommunityReviewsQuery(id, Optional.presentIfNotNull(cursor), limit), FetchPolicy.CacheFirst)
        } catch (e: ApolloException) {
            reporter.reportException(e, "GetCommunityReviews", EXCEPTION_TYPE)
            return null
        }
        try {
            handleReporting(response, "GetCommunityReviews")
        } catch (e: ApolloException) {
            reporter.reportException(e, "GetCommunityReviews", EXCEPTION_TYPE)
        }
        return response?.data
    }

    suspend fun fetchSocialReviews(id: String, cursor: String?, limit: Int): GetWorkSocialReviewsQuery.Data? {
        var response: ApolloResponse<GetWorkSocialReviewsQuery.Data>? = null
        try {
            response = client.runQuery(GetWorkSocialReviewsQuery(id, Optional.presentIfNotNull(cursor), limit), FetchPolicy.CacheFirst)
        } catch (e: ApolloException) {
            reporter.reportException(e, "GetWorkSocialReviews", EXCEPTION_TYPE)
            return null
        }
        try {
            handleReporting(response, "GetWorkSocialReviews")
        } catch (e: ApolloException) {
            reporter.reportException(e, "GetWorkSocialReviews", EXCEPTION_TYPE)
        }
        return response?.data
    }

    suspend fun fetchCommentsForReview(id: String, cursor: String?, limit: Int): GetCommentsQuery.Data? {
        var response: ApolloResponse<GetCommentsQuery.Data>? = null
        try {
            response = client.runQuery(GetCommentsQuery(id, Optional.presentIfNotNull(cursor), limit), FetchPolicy.CacheFirst)
        } catch (e: ApolloException) {
            reporter.reportException(e, "GetComments", EXCEPTION_TYPE)
            return null
        }
        try {
            handleReporting(response, "GetComments")
        } catch (e: ApolloException) {
            reporter.reportException(e, "GetComments", EXCEPTION_TYPE)
        }
        return response?.data
    }

    /**
     * The status comes from the payload's isSuccessful flag rather than only from errors.
     */
    suspend fun postLikeOnReview(reviewId: String): LikeMutation.Data? {
        var response: ApolloResponse<LikeMutation.Data>? = null
        try {
            response = client.runMutation(LikeMutation(LikeUnlikeInput(reviewId)))
        } catch (e: ApolloException) {
            reporter.reportException(e, "Like", EXCEPTION_TYPE)
            return null
        }
        try {
            // A missing data or like field collapses to false, so a response without GraphQL
            // errors is still recorded as a failure.
            val isSuccessful = response?.data?.like?.isSuccessful ?: false
            handleReportingForMutation(response, "Like", isSuccessful)
        } catch (e: ApolloException) {
            reporter.reportException(e, "Like", EXCEPTION_TYPE)
        }
        return response?.data
    }

    suspend fun deleteLikeOnReview(reviewId: String): UnlikeMutation.Data? {
        var response: ApolloResponse<UnlikeMutation.Data>? = null
        try {
            response = client.runMutation(UnlikeMutation(LikeUnlikeInput(reviewId)))
        } catch (e: ApolloException) {
            reporter.reportException(e, "Unlike", EXCEPTION_TYPE)
            return null
        }
        try {
            val isSuccessful = response?.data?.unlike?.isSuccessful ?: false
            handleReportingForMutation(response, "Unlike", isSuccessful)
        } catch (e: ApolloException) {
            reporter.reportException(e, "Unlike", EXCEPTION_TYPE)
        }
        return response?.data
    }

    /**
     * Unlike the other methods, this one returns the whole ApolloResponse, so callers can inspect
     * its errors themselves.
     */
    suspend fun postCommentOnReview(reviewId: String, text:String): ApolloResponse<CreateCommentMutation.Data>? {
        var response: ApolloResponse<CreateCommentMutation.Data>? = null
        try {
            response = client.runMutation(CreateCommentMutation(CreateCommentInput(reviewId, text)))
        } catch (e: ApolloException) {
            reporter.reportException(e, "CreateComment", EXCEPTION_TYPE)
            // The assignment never completed, so this returns null, just as the other methods do.
            return response
        }
        try {
            // Comment creation uses the query helper, so its status depends only on the presence
            // of errors and not on a payload flag.
            handleReporting(response, "CreateComment")
        } catch (e: ApolloException) {
            reporter.reportException(e, "CreateComment", EXCEPTION_TYPE)
        }
        return response
    }

    suspend fun deleteCommentOnReview(commentId: String): DeleteCommentMutation.Data? {
        var response: ApolloResponse<DeleteCommentMutation.Data>? = null
        try {
            response = client.runMutation(DeleteCommentMutation(DeleteCommentInput(commentId)))
        } catch (e: ApolloException) {
            reporter.reportException(e, "DeleteComment", EXCEPTION_TYPE)
            return null
        }
        try {
            // As with likes, a null data or deleteComment field counts as unsuccessful.
            val isSuccessful = response?.data?.deleteComment?.isSuccessful ?: false
            handleReportingForMutation(response, "DeleteComment", isSuccessful)
        } catch (e: ApolloException) {
            reporter.reportException(e, "DeleteComment", EXCEPTION_TYPE)
        }
        return response?.data
    }


    /**
     * Records false only when the response has errors; a null response makes the safe call yield
     * null rather than true, so it is recorded as a success. For example, a response with two
     * errors produces two log lines and one false status.
     */
    private fun handleReporting(
        response: ApolloResponse<*>?,
        operationName: String
    ) {
        if (response?.hasErrors() == true) {
            response.errors?.forEach {
                LOG.e(DataClassification.NONE, false, "Error while fetching comments for review - $it")
            }
            reporter.recordGraphQlRequestStatus(operationName, false)
        } else {
            reporter.recordGraphQlRequestStatus(operationName, true)
        }
    }

    /**
     * GraphQL errors take precedence over the flag: errors with isSuccessful true still record
     * false. With no errors, the flag alone decides the outcome.
     */
    private fun handleReportingForMutation(
        response: ApolloResponse<*>?,
        operationName: String,
        isSuccessful: Boolean
    ) {
        // For a null response the flag decides, and every caller derives false from a null
        // response, so false is recorded.
        if (response != null && response.hasErrors() == true) {
            response.errors?.forEach {
                LOG.e(DataClassification.NONE, false, "Error while fetching comments for review - $it")
            }
            reporter.recordGraphQlRequestStatus(operationName, false)
        } else if (isSuccessful) {
            reporter.recordGraphQlRequestStatus(operationName, true)
        } else {
            reporter.recordGraphQlRequestStatus(operationName, false)
        }
    }

    /**
     * Every exception report passes this value as its type label.
     */
    private companion object {
        const val EXCEPTION_TYPE = "apollo_exception"
    }
}
