/*
 * Changes the list held in a MutableLiveData in place, then reassigns it so observers are
 * notified.
 */
package com.selvivo.util

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<MutableList<T>>.addAll(items: List<T>) {
    val value = this.value
    value?.let {
        it.addAll(items)
    }
    // If the current value is null, the items are dropped and null is set again.
    this.value = value
}

fun <T> MutableLiveData<MutableList<T>>.add(any: T) {
    val value = this.value
    value?.let {
        it.add(any)
    }
    this.value = value
}
