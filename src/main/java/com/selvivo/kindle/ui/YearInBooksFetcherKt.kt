/*
 * Wraps the callback-based TaskService as a suspend call. The coroutine resumes with the response
 * on success, or throws the exception the task reports. No cancellation handler is registered, so
 * cancelling the caller leaves the task running.
 */
@file:JvmName("YearInBooksFetcherKt")

package com.selvivo.kindle.ui

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.selvivo.kca.BaseTask
import com.selvivo.kca.KcaResponse
import com.selvivo.kca.SingleTask
import com.selvivo.kindle.platform.TaskService
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun awaitRequest(taskService: TaskService, grokServiceRequest: GrokServiceRequest): KcaResponse? =
    suspendCancellableCoroutine { cont ->
        taskService.execute(object : SingleTask<Any?, Any?>(grokServiceRequest) {
            override fun onSuccess(response: KcaResponse): BaseTask.TaskChainResult<Any?, Any?>? {
                // Each task resumes the continuation once, from either success or exception.
                cont.resume(response)
                return null
            }

            override fun handleException(ex: Exception): Boolean {
                cont.resumeWithException(ex)
                return true
            }
        })
    }
