/*
 * Loads a profile's year-in-books summary and then the count for that summary's displayYear,
 * awaiting each request in turn through awaitRequest. The first response's HTTP status decides
 * failures: 403 and 500 map to distinct exceptions. A missing summary yields a pair of nulls
 * without a second request, and the count alone may come back null.
 */
package com.selvivo.kindle.ui

import com.amazon.kindle.grok.YearInBooks
import com.amazon.kindle.grok.YearInBooksCount
import com.amazon.kindle.restricted.webservices.grok.GetYearInBooksCountRequest
import com.amazon.kindle.restricted.webservices.grok.GetYearInBooksRequest
import com.selvivo.kca.KcaResponse
import com.selvivo.kindle.ui.fragments.sectionlist.Section

class YearInBooksFetcher {
    suspend fun getYearInBooksAsync(
        taskService: Section.SectionTaskService,
        profileUri: String,
        sectionName: String,
    ): Pair<YearInBooks?, YearInBooksCount?> {
        val yearInBooksRequest: KcaResponse? = GetYearInBooksRequest(profileUri).let {
            it.sectionName = sectionName
            awaitRequest(taskService, it)
        }
        val yearInBooks = yearInBooksRequest?.grokResource as YearInBooks?
        val statusCode = yearInBooksRequest?.httpStatusCode
        // Only the first response's status is checked; other codes with a null resource fall
        // through to the empty pair.
        if (statusCode == 403) {
            throw UnauthorizedCallerException()
        } else if (statusCode == 500) {
            throw FailedToGetInfoException()
        }
        if (yearInBooks == null) {
            return Pair(null, null)
        }
        // The count request is keyed on the year the summary reports, turned into its decimal
        // string.
        val yearInBooksYear = yearInBooks.displayYear.toString()
        val yearInBooksCountRequest = GetYearInBooksCountRequest(profileUri, yearInBooksYear).let {
            it.sectionName = sectionName
            awaitRequest(taskService, it)
        }
        return Pair(yearInBooks, yearInBooksCountRequest?.grokResource as YearInBooksCount?)
    }
}
