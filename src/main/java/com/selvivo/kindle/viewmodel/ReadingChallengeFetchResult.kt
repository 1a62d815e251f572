package com.selvivo.kindle.viewmodel

/**
 * Sealed parent of fetch outcomes, so all of its subclasses live in this module.
 */
sealed class ReadingChallengeFetchResult
