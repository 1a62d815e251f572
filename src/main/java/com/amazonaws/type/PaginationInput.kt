/*
 * Carries a page token and limit, each Absent unless set, unlike explicit Optional.Present(null).
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.Optional

data class PaginationInput(
    val nextPageToken: Optional<String?> = Optional.Absent,
    val limit: Optional<Int?> = Optional.Absent
)
