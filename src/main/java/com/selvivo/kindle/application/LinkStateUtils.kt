package com.selvivo.kindle.application

/**
 * Matches the exact enum name only; any other string, including an empty one, throws UnknownError.
 */
fun toLinkState(linkStateName: String): LinkState {
    return when (linkStateName) {
        LinkState.LINKED.name -> LinkState.LINKED
        LinkState.UNLINKED.name -> LinkState.UNLINKED
        LinkState.UNKNOWN.name -> LinkState.UNKNOWN
        else -> throw UnknownError("linkStateName should be LINKED, UNLINKED or UNKNOWN")
    }
}
