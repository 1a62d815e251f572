/*
 * Turns the callback-based ActionTaskService into a coroutine call: an internal suspend extension
 * runs one Grok request as a SingleTask and suspends until the task reports success or an
 * exception. The continuation is then handed to handlers that the caller can replace.
 */
@file:JvmName("SelfReviewDetailCommentsViewModelKt")

package com.selvivo.kindle.ui.sections.selfreview.detail

import com.amazon.kindle.grok.GrokResource
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.selvivo.kca.BaseTask
import com.selvivo.kca.KcaResponse
import com.selvivo.kca.SingleTask
import com.selvivo.kindle.platform.ActionTaskService
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The handlers own resumption. By default, success resumes with the response's GrokResource, or
 * null when the response is null, and failure throws the exception at the suspension point. A
 * custom handler must resume the continuation itself, or the caller stays suspended until
 * cancelled.
 */
internal suspend fun ActionTaskService.awaitRequest(
    request: GrokServiceRequest,
    uiManager: ProgressViewStateManager,
    uiStateTag: String? = null,
    successHandler: (continuation: CancellableContinuation<GrokResource?>, result: GrokResource?) -> Unit = { continuation, result -> continuation.resume(result) },
    failureHandler: (continuation: CancellableContinuation<GrokResource?>, exception: Exception) -> Unit = { continuation, exception -> continuation.resumeWithException(exception) }
): GrokResource? = suspendCancellableCoroutine { continuation ->
    execute(object: SingleTask<Any?, Any?>(request) {
        override fun onSuccess(response: KcaResponse?): BaseTask.TaskChainResult<Any?, Any?>? {
            successHandler(continuation, response?.getGrokResource())
            // The progress view state manager hears of success only after the success handler has
            // run; the failure path below does not call it.
            uiManager.onSuccess()
            return null
        }

        override fun handleException(exception: Exception): Boolean {
            failureHandler(continuation, exception)
            // Returns true once the exception has gone to the failure handler.
            return true
        }
    }, uiManager, uiStateTag)
}
