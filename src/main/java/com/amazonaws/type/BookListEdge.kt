/*
 * Describes the GraphQL object type BookListEdge, declared as implementing the Edge interface.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.ObjectType

abstract class BookListEdge {
  companion object {
    val type = ObjectType.Builder("BookListEdge")
        .interfaces(listOf(
            Edge.type
        )).build()
  }
}
