/*
 * Loads a past challenge and its friends list in one batch through the given LoadingTaskService.
 * It publishes the challenge paired with the number of friends to friendsLiveData. Observers
 * receive only the count, not the friend entries.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.amazon.kindle.grok.Challenge
import com.amazon.kindle.grok.GrokCollection
import com.amazon.kindle.restricted.webservices.grok.GetChallengeFriendsRequest
import com.amazon.kindle.restricted.webservices.grok.GetChallengeRequest
import com.selvivo.kca.BaseTask
import com.selvivo.kca.BatchTask
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.selvivo.kca.KcaResponse
import com.selvivo.kindle.platform.LoadingTaskService

class FriendsPastChallengeViewModel : ViewModel() {
    val friendsLiveData = MutableLiveData<Pair<Challenge, Int>>()

    fun fetchFriendsAndChallenge(loadingTaskService: LoadingTaskService, challengeId: String, userId: String) {

        val getChallengeRequest = GetChallengeRequest(challengeId)
        val getFriendsRequest = GetChallengeFriendsRequest(challengeId, "goodreads", userId)

        loadingTaskService.execute(object : BatchTask<Any?, Any?>(listOf(getChallengeRequest, getFriendsRequest)) {
            override fun onResponse(responses: Map<GrokServiceRequest, KcaResponse>, complete: Boolean): BaseTask.TaskChainResult<Any?, Any?>? {
                // getValue needs an entry for both requests in the response map, and each cast
                // assumes the resource has the expected type.
                val challenge = responses.getValue(getChallengeRequest).getGrokResource() as Challenge
                val friendsResponse = responses.getValue(getFriendsRequest).getGrokResource() as GrokCollection


                friendsLiveData.value = Pair(challenge, friendsResponse.size)
                return null
            }
        })
    }
}
