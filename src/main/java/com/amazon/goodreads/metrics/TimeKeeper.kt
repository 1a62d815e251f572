/*
 * Keeps an uptime start per id in one shared map. stopTimer returns the milliseconds since that
 * start, or null when the id has no start, and forgets the id either way.
 */
package com.amazon.goodreads.metrics

import android.os.SystemClock

// Tracks elapsed time for named timers
object TimeKeeper {
    private val timers: MutableMap<String, Long> = mutableMapOf()

    fun startTimer(id: String) {
        timers[id] = SystemClock.uptimeMillis()
    }

    fun stopTimer(id: String): Int? = timers[id]?.let { (SystemClock.uptimeMillis() - it).toInt() }.also { timers.remove(id) }

    fun cancelTimer(id: String) {
        timers.remove(id)
    }
}
