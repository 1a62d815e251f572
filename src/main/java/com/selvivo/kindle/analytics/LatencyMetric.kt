/*
 * Immutable AutoValue value type naming a latency metric with its priority and type, built only
 * through create; each instance also carries a random identifier made on first access.
 */
package com.selvivo.kindle.analytics

import android.os.Parcelable
import com.google.auto.value.AutoValue
import java.util.UUID

@AutoValue
abstract class LatencyMetric : Parcelable {
    enum class PriorityState {
        NORMAL,
        HIGH
    }

    enum class Type {
        APP,
        REQUEST,
        PAGE_LOAD
    }

    /**
     * Lazy and not abstract, so it is not one of the AutoValue properties used in the generated
     * equality.
     */
    val uuid: String by lazy { UUID.randomUUID().toString() }

    abstract fun metric(): String?
    abstract fun priority(): PriorityState
    abstract fun type(): Type

    companion object {
        @JvmStatic
        fun create(
            metric: String?, priority: PriorityState?, type: Type
        ): LatencyMetric {
            return AutoValue_LatencyMetric(metric, priority, type)
        }
    }
}
