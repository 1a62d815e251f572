/*
 * Turns callback-based TaskService requests into suspend functions. Each function suspends with
 * suspendCancellableCoroutine, builds an anonymous task whose callback resumes the continuation,
 * and hands that task to execute or executeWithComponentName. The batch variant resumes with a
 * BatchResponse that wraps the success flag and the per-request response map. The single-request
 * variants resume through an onSuccess callback that the caller can replace. On an exception they
 * run the given handler and then resume with null. Every callback returns null as its chain
 * result.
 */
package com.selvivo.kindle.platform

import com.amazon.kindle.grok.GrokResource
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.selvivo.kca.BaseTask
import com.selvivo.kca.BatchTask
import com.selvivo.kca.KcaResponse
import com.selvivo.kca.SingleTask
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Resumes once, when the batch task calls onResponse, and passes the success flag and the map
 * through unchanged, so the caller must check success itself.
 */
suspend fun TaskService.awaitBatchRequest(
        batchFunctions : Collection<GrokServiceRequest>
): BatchResponse {
    return suspendCancellableCoroutine { continuation ->
        execute(object : BatchTask<Any?, Any?>(batchFunctions) {
            override fun onResponse(
                    responseMap: Map<GrokServiceRequest, KcaResponse>,
                    success: Boolean
            ): BaseTask.TaskChainResult<Any?, Any?>? {
                // The map is keyed by the same request objects that were passed in as
                // batchFunctions.
                continuation.resume(BatchResponse(success, responseMap))
                return null
            }
        })
    }
}

/**
 * The default callbacks resume with the resource on success; on failure the exception handler is
 * called and the caller then resumes with null.
 */
suspend fun TaskService.awaitRequest(
        request: GrokServiceRequest,
        componentName: String?=null,
        onSuccess: (Continuation<GrokResource?>, GrokResource?) -> Unit = {
            continuation, resource -> continuation.resume(resource)
        },
        handleException: (Exception, BaseTask<*, *>) -> Unit = { exception, baseTask ->
            defaultHandleException(exception, baseTask)
        }
): GrokResource? {
    // The continuation is resumed only by the onSuccess lambda or by handleException. A custom
    // onSuccess that never resumes leaves the caller suspended until its coroutine is cancelled.
    return suspendCancellableCoroutine<GrokResource?> { continuation ->
        executeWithComponentName(
                object : SingleTask<Any?, Any?>(request) {
                    override fun onSuccess(response: KcaResponse?): BaseTask.TaskChainResult<Any?, Any?>? {
                        // Only the grokResource of the response is forwarded, so a null response
                        // reaches the callback as a null resource.
                        onSuccess(continuation, response?.grokResource)
                        return null
                    }

                    override fun handleException(exception: Exception): Boolean {
                        handleException(exception, this)
                        // Resuming with null after the handler means the caller cannot tell a
                        // failure apart from a success that returned no resource.
                        continuation.resume(null)
                        return true
                    }
                },
                componentName
        )
    }
}

/**
 * Works the same way as awaitRequest, but forwards the whole KcaResponse instead of only its
 * grokResource.
 */
suspend fun TaskService.awaitRequestForKcaResponse(
        request: GrokServiceRequest,
        componentName: String?=null,
        onSuccess: (Continuation<KcaResponse?>, KcaResponse?) -> Unit = {
            continuation, response -> continuation.resume(response)
        },
        handleException: (Exception, BaseTask<*, *>) -> Unit = { exception, batchTask ->
            defaultHandleException(exception, batchTask)
        }
): KcaResponse? {
    return suspendCancellableCoroutine { continuation ->
        executeWithComponentName(
                object : SingleTask<Any?, Any?>(request) {
                    override fun onSuccess(response: KcaResponse?): BaseTask.TaskChainResult<Any?, Any?>? {
                        // A replacement onSuccess must resume the continuation itself.
                        onSuccess(continuation, response)
                        return null
                    }

                    // After the exception handler passed in runs, the caller resumes with null.
                    override fun handleException(exception: Exception): Boolean {
                        handleException(exception, this)
                        continuation.resume(null)
                        return true
                    }
                },
                componentName
        )
    }
}
