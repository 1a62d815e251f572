/*
 * Tracks whether the user behind a web profile URL is on the blocked-users list returned by a
 * GraphQL query. checkBlockedStatus runs the query cache-first on the given dispatcher and records
 * success or failure with the analytics reporter. It takes the numeric user id from the URL with
 * the regex and posts true when any returned legacy id matches. setBlockedStatus sets the value
 * directly.
 */
package com.selvivo.kindle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.apollographql.apollo3.cache.normalized.FetchPolicy
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.alletia.GetBlockedUsersQuery

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class ProfileViewModel : ViewModel() {

    fun setBlockedStatus(isBlocked: Boolean) {
        // Uses value rather than postValue, so LiveData requires this call on the main thread.
        _isBlocked.value = isBlocked
    }

    fun checkBlockedStatus(
            coroutineDispatcher: CoroutineDispatcher,
            siriusApolloClient: SiriusApolloClient,
            webUrl: String,
            analyticsReporter: AnalyticsReporter,
            ) {
        viewModelScope.launch(coroutineDispatcher) {
            GetBlockedUsersQuery().let { query ->
                siriusApolloClient.runQuery(
                        query,
                        fetchPolicy = FetchPolicy.CacheFirst,
                )?.takeUnless {
                    it.hasErrors()
                }?.let { response ->
                    analyticsReporter.recordGraphQlRequestStatus("GetBlockedUsers", true)
                    // For example, a URL ending in /user/show/123-name gives 123, and a URL that
                    // does not match gives -1.
                    val userId =
                            regex.matchEntire(webUrl)?.groupValues?.get(1)?.toInt() ?: -1
                    val ids = (response.data)?.getBlockedUsers?.edges?.map {
                        it?.node?.legacyId
                    }

                    // Posts false when the list is empty or missing, or when no id matches.
                    _isBlocked.postValue(
                            ids?.any { it == userId } == true
                    )

                } ?: run {
                    // A null response, or one that has errors, only records a failure and leaves
                    // isBlocked unchanged.
                    analyticsReporter.recordGraphQlRequestStatus(
                            "GetBlockedUsers",
                            false,
                    )
                }
            }
        }
    }

    private val _isBlocked: MutableLiveData<Boolean> = MutableLiveData(false)

    val isBlocked: LiveData<Boolean> = _isBlocked

    /**
     * Group 1 captures the digits between /user/show/ and the following hyphen.
     */
    val regex = "^https?://www.selvivo.com/user/show/([0-9]+)\\-.*\$".toRegex()
}
