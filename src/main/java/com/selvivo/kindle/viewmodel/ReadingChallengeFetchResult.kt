package com.selvivo.kindle.viewmodel

/**
 * Parent of fetch outcomes (abstract, not sealed: the Java singletons extend it).
 */
abstract class ReadingChallengeFetchResult
