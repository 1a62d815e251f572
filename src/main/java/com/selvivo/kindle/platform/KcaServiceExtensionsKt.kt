/*
 * Turns a callback-based KcaService request into a suspending call that resumes with the task's
 * GrokResource or throws its exception. Callers may replace either callback, but each replacement
 * must resume the continuation exactly once: a second resume throws, and none leaves the coroutine
 * suspended.
 */
@file:JvmName("KcaServiceExtensionsKt")

package com.selvivo.kindle.platform

import com.amazon.kindle.grok.GrokResource
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.selvivo.kca.KcaResponse
import com.selvivo.kca.KcaService
import com.selvivo.kca.KcaSingleTask
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun KcaService.awaitRequest(
    request: GrokServiceRequest,
    onSuccess: (Continuation<GrokResource?>, GrokResource?) -> Unit = { continuation, resource ->
        continuation.resume(resource)
    },
    handleException: (Continuation<GrokResource?>, Exception) -> Unit = { continuation, exception ->
        continuation.resumeWithException(exception)
    }
) = suspendCancellableCoroutine { continuation: CancellableContinuation<GrokResource?> ->
    execute(object : KcaSingleTask(request) {
        override fun onSuccess(kcaResponse: KcaResponse) {
            // A null resource is passed through unchanged.
            onSuccess(continuation, kcaResponse.grokResource)
        }

        override fun handleException(ex: Exception): Boolean {
            handleException(continuation, ex)
            return true
        }
    })
}
