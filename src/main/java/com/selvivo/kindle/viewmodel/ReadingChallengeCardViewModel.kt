/*
 * Loads a user's reading-challenge progress on the injected dispatcher and publishes one outcome
 * to a LiveData that a card can observe. One entry point starts from a user id, looks up the
 * current annual challenge list and takes the first entry's id. The other starts from a challenge
 * id. Both then fetch the profile, may invalidate cached challenge books, fetch the challenge and
 * compute percent complete. A flag shared by the challenge request's error handler and its caller
 * stops an empty outcome from replacing an error that was already posted.
 */
package com.selvivo.kindle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazon.kindle.discovery.data.GrokCacheManager
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.grok.Profile
import com.amazon.kindle.grok.UserChallenge
import com.amazon.kindle.grok.UserChallenges
import com.amazon.kindle.restricted.webservices.grok.GetChallengeBooksRequest
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest
import com.amazon.kindle.restricted.webservices.grok.GetUserChallengeRequest
import com.amazon.kindle.restricted.webservices.grok.GetUserChallengesRequest
import com.selvivo.kca.BaseTask
import com.selvivo.kca.KcaVolleyException
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.platform.awaitRequest

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class ReadingChallengeCardViewModel(
    private val coroutineDispatcher: CoroutineDispatcher,
    private val sectionName: String
) : ViewModel() {
    /**
     * Typed as Any because observers receive either the ReadingChallengeFetchError or
     * ReadingChallengeEmpty singleton, or a ReadingChallengeFetchSuccess. postValue is used
     * throughout because writes happen on the coroutine dispatcher.
     */
    private val _readingChallengeFetchResultLiveData = MutableLiveData<Any>()
    val readingChallengeFetchResultLiveData: LiveData<Any>
        get() = _readingChallengeFetchResultLiveData
    // Set when the challenge request failed and its handler already posted the error.
    private var challengeFetchFailed = false

    fun fetchReadingChallengeData(
        userId: String?,
        taskService: TaskService,
        shouldSkipCache: Boolean = false
    ) {
        // A null user id posts the error right away, without launching a coroutine.
        if (userId == null) {
            _readingChallengeFetchResultLiveData.postValue(ReadingChallengeFetchError.INSTANCE)
            return
        }
        viewModelScope.launch(coroutineDispatcher) {
            try {
                val userChallenges = fetchAnnualUserChallengesData(userId, taskService)
                // A missing annual challenge list counts as empty, not as an error.
                if (userChallenges == null) {
                    _readingChallengeFetchResultLiveData.postValue(ReadingChallengeEmpty.INSTANCE)
                } else {
                    // Only the first entry is used; its URI is parsed into the challenge id that
                    // is passed on.
                    val challengeId = GrokResourceUtils.parseIdFromURI(userChallenges.getURIAt(0))
                    fetchReadingChallengeInternal(challengeId, userId, taskService, shouldSkipCache)
                }
            } catch (exception: Exception) {
                // Any exception from either fetch step becomes the error outcome.
                handleThrownException()
            }
        }
    }

    fun fetchReadingChallengeData(
        challengeId: String,
        profileId: String?,
        taskService: TaskService,
        shouldSkipCache: Boolean = false
    ) {
        // A null profileId is not checked here; fetchReadingChallengeInternal rejects it and posts
        // the error.
        viewModelScope.launch(coroutineDispatcher) {
            try {
                fetchReadingChallengeInternal(challengeId, profileId, taskService, shouldSkipCache)
            } catch (exception: Exception) {
                handleThrownException()
            }
        }
    }

    private suspend fun fetchReadingChallengeInternal(
        challengeId: String?,
        userId: String?,
        taskService: TaskService,
        shouldSkipCache: Boolean
    ) {
        if (userId == null) {
            _readingChallengeFetchResultLiveData.postValue(ReadingChallengeFetchError.INSTANCE)
            return
        }
        // The profile is fetched before the challenge, so a success always carries both; a null
        // profile ends as empty.
        val userProfile = fetchUserProfile(userId, taskService)
        if (userProfile == null) {
            _readingChallengeFetchResultLiveData.postValue(ReadingChallengeEmpty.INSTANCE)
            return
        }

        // Invalidate cache if it is force refresh
        if (shouldSkipCache) {
            // The books request is built only to derive its cache keys, which are then
            // invalidated; the request itself is not sent here.
            val request = GetChallengeBooksRequest(challengeId, "goodreads", userId)
            GrokCacheManager.invalidateByKeys(GrokResourceUtils.getKeysToInvalidate(request))
        }

        // Cleared before each challenge request so that a failure from an earlier fetch cannot
        // suppress this fetch's empty outcome.
        challengeFetchFailed = false
        val activeUserChallenge = fetchUserChallengeData(challengeId, userId, taskService, shouldSkipCache)
        if (activeUserChallenge == null) {
            // If the handler already posted the error for a non-404 failure, posting empty here
            // would replace it.
            if (!challengeFetchFailed) {
                _readingChallengeFetchResultLiveData.postValue(ReadingChallengeEmpty.INSTANCE)
            }
            return
        }

        // Multiplying before dividing keeps integer precision: 12 of 50 gives 1200 / 50 = 24, and
        // 7 of 30 gives 700 / 30 = 23, truncated.
        val percentComplete = (activeUserChallenge.numerator * 100) / activeUserChallenge.denominator
        val readingChallengeFetchSuccess = ReadingChallengeFetchSuccess(
            percentComplete,
            activeUserChallenge,
            userProfile
        )
        _readingChallengeFetchResultLiveData.postValue(readingChallengeFetchSuccess)
    }

    fun handleThrownException() {
        _readingChallengeFetchResultLiveData.postValue(ReadingChallengeFetchError.INSTANCE)
    }

    /**
     * Returns null without sending a request when userId is null; otherwise the request is tagged
     * with this view model's section name.
     */
    suspend fun fetchUserProfile(userId: String?, taskService: TaskService): Profile? =
        userId?.let { id ->
            val request = GetProfileRequest("goodreads", id)
            request.sectionName = sectionName
            taskService.awaitRequest(request) as Profile?
        }

    suspend fun fetchAnnualUserChallengesData(
        userId: String?,
        taskService: TaskService
    ): UserChallenges? {
        val getUserChallengesRequest = GetUserChallengesRequest("goodreads", userId).apply {
            // Asks for the "current_annual" special list rather than a general challenge list.
            setSpecial("current_annual")
        }
        return taskService.awaitRequest(getUserChallengesRequest) as UserChallenges?
    }

    suspend fun fetchUserChallengeData(
        challengeId: String?,
        userId: String?,
        taskService: TaskService,
        skipCache: Boolean
    ): UserChallenge? {
        val getUserChallengeRequest = GetUserChallengeRequest(challengeId, "goodreads", userId)
        // Lets a forced refresh bypass cached challenge data as well as the invalidated books
        // keys.
        getUserChallengeRequest.skipCache(skipCache)
        return taskService.awaitRequest(
            request = getUserChallengeRequest,
            handleException = { exception: Exception, _: BaseTask<*, *> ->
                // Special handling for 404
                if ((exception is KcaVolleyException) &&
                    exception.getHttpResponse().statusCode == 404
                ) {
                    _readingChallengeFetchResultLiveData.postValue(ReadingChallengeEmpty.INSTANCE)
                } else {
                    challengeFetchFailed = true
                    handleThrownException()
                }
            }
        ) as UserChallenge?
    }
}
