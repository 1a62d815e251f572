/*
 * Loads a user's past yearly reading challenges for a window of years ending at a given year and
 * publishes them through LiveData, caching each window by its latest year. On a cache miss a
 * coroutine batch-requests each year's annual challenge to learn one challenge id per year. It
 * then batch-requests the user's progress on those ids and joins the two results. The newest-first
 * list is cached and posted, along with a token marking where the next window starts.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amazon.kindle.grok.AnnualChallenges
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.grok.UserChallenge
import com.amazon.kindle.restricted.webservices.grok.GetAnnualChallengesRequest
import com.amazon.kindle.restricted.webservices.grok.GetUserChallengeRequest
import com.selvivo.kca.KcaResponse
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.platform.awaitBatchRequest
import kotlinx.coroutines.launch

class PastChallengesYearFilterViewModel(private val analyticsReporter: AnalyticsReporter) :
    ViewModel() {
    val pastReadingChallenges: MutableLiveData<List<PastReadingChallenge>> by lazy {
        MutableLiveData()
    }
    /**
     * Set only after a network load, to the year just before the fetched window: a window ending
     * at 2014 gives 2013.
     */
    val pageLoadToken: MutableLiveData<Int> by lazy {
        MutableLiveData()
    }

    /**
     * Keyed by the latest year passed to the fetch and filled only after a successful load, so a
     * failed load is tried again on the next call.
     */
    private val yearToPastReadingChallengesMap = mutableMapOf<Int, List<PastReadingChallenge>>()

    fun fetchPastReadingChallenges(
        taskService: TaskService,
        profileId: String,
        currentLatestYear: Int
    ) {
        // A cached window is posted synchronously with no request, and pageLoadToken keeps its
        // previous value.
        if (yearToPastReadingChallengesMap.containsKey(currentLatestYear)) {
            pastReadingChallenges.value = yearToPastReadingChallengesMap[currentLatestYear]
            return
        }

        // viewModelScope runs on the main thread, so the LiveData values below can be set
        // directly, and the load is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                val earliestYear = getEarliestYear(currentLatestYear)
                val pastChallenges =
                    fetchPastReadingChallenges(taskService, currentLatestYear, earliestYear)
                fetchChallenges(
                    taskService,
                    pastChallenges.keys.toList(),
                    profileId
                ).entries.map {
                    // Keys come from pastChallenges, so getValue cannot miss; ids with no user
                    // challenge were dropped in fetchChallenges and give no entry.
                    PastReadingChallenge(
                        pastChallenges.getValue(it.key),
                        it.key,
                        it.value
                    )
                }.also {
                    // Newest year first
                    val sortedChallenges = it.sortedBy { challenge -> challenge.year }.reversed()
                    yearToPastReadingChallengesMap[currentLatestYear] = sortedChallenges
                    pastReadingChallenges.value = sortedChallenges
                    pageLoadToken.value = earliestYear - 1
                }
            } catch (e: Exception) {
                // Any failure, including a year whose challenge list is empty so first() throws,
                // leaves both LiveData values unchanged.
                e.printStackTrace()
                analyticsReporter.reportException(
                    e,
                    "Error while fetching past reading challenges",
                    AnalyticsPage.READING_CHALLENGE_LIST.pageName
                )
            }
        }
    }

    /**
     * Returns challenge id to year for every year from latestYear down to earliestYear inclusive,
     * using only the first challenge listed per year; a null batch result gives an empty map.
     */
    private suspend fun fetchPastReadingChallenges(
        taskService: TaskService,
        latestYear: Int,
        earliestYear: Int
    ): Map<String, Int> {
        val annualChallengesRequest = mutableListOf<GetAnnualChallengesRequest>()
        for (currentYear in latestYear downTo earliestYear) {
            annualChallengesRequest += GetAnnualChallengesRequest(currentYear.toString())
        }

        val response = taskService.awaitBatchRequest(annualChallengesRequest)
        return response.responses?.map {
            val request = it.key as GetAnnualChallengesRequest
            val annualChallenge = it.value as KcaResponse
            val annualChallengeResource = annualChallenge.grokResource as AnnualChallenges
            val challengeId =
                GrokResourceUtils.parseIdFromURI(annualChallengeResource.challenges.first().uri)
            // If two years map to the same id, toMap keeps the later pair.
            challengeId to request.year.toInt()
        }?.toMap()
            ?: mapOf()
    }

    private suspend fun fetchChallenges(
        taskService: TaskService,
        challengeIds: List<String>,
        profileId: String
    ): Map<String, UserChallenge> {
        val userChallengeRequest =
            challengeIds.map {
                GetUserChallengeRequest(
                    it,
                    "goodreads",
                    profileId
                )
            }

        val response = taskService.awaitBatchRequest(userChallengeRequest)

        // Responses whose resource is not a UserChallenge are skipped, so the map can hold fewer
        // ids than were requested.
        return response.responses
            ?.map {
                val userChallenge =
                    (it.value as KcaResponse).grokResource as? UserChallenge
                return@map if (userChallenge != null) {
                    val request = it.key as GetUserChallengeRequest
                    request.challengeId to userChallenge
                } else {
                    null
                }
            }?.filterNotNull()?.toMap()
            ?: mutableMapOf()
    }

    /**
     * Goes back ten years but never before 2011: 2024 gives 2014, eleven years fetched, while 2015
     * gives 2011.
     */
    fun getEarliestYear(currentLatestYear: Int): Int {
        return (currentLatestYear - 10)
            .coerceAtLeast(2011)
    }

    companion object
}
