/*
 * Makes SectionLoadingTaskService send background task exceptions to an optional handler from the
 * caller, falling back to a debug log when none is given.
 */
package com.selvivo.kindle.platform

import android.content.Context
import com.amazon.security.DataClassification
import com.selvivo.android.log.Log
import com.selvivo.kca.BaseTask
import com.selvivo.kca.KcaService

class BackgroundTaskService(
    baseKcaService: KcaService,
    context: Context,
    analyticsPageName: String?,
    private val handleException: ((Exception, BaseTask<*, *>?) -> Unit)?
) : SectionLoadingTaskService(baseKcaService, context, analyticsPageName) {

    private val LOG = Log("GR.Kca.Gkt.Background")

    override fun defaultHandleException(exception: Exception, task: BaseTask<*, *>?) {
        // The log branch runs only when handleException is null, because invoke otherwise returns
        // a non-null Unit.
        handleException?.invoke(exception, task) ?: LOG.d(DataClassification.NONE, false, exception, "Exception in background task")
    }
}
