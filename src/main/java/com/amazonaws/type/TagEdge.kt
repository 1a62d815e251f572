/*
 * Describes the GraphQL object type TagEdge, declared as implementing the Edge interface.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.ObjectType

abstract class TagEdge {
  companion object {
    val type = ObjectType.Builder("TagEdge")
        .interfaces(listOf(
            Edge.type
        )).build()
  }
}
