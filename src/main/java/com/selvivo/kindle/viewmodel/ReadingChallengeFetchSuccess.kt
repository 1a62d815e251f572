/*
 * Success outcome that holds the computed percent complete together with its challenge and
 * profile.
 */
package com.selvivo.kindle.viewmodel

import com.amazon.kindle.grok.Profile
import com.amazon.kindle.grok.UserChallenge

data class ReadingChallengeFetchSuccess(
    val percentProgress: Int,
    val userChallenge: UserChallenge,
    val profile: Profile
) : ReadingChallengeFetchResult()
