/*
 * Treats two URLs as equal when their text after the last "://" matches; empty or null input never
 * matches.
 */
package com.selvivo.kindle.utils

fun String.compareWebUrlEquality(otherUrl: String?): Boolean {
    return isNotEmpty() && !otherUrl.isNullOrEmpty() && split("://").last() == otherUrl.split("://").last()
}
