/*
 * Describes the GraphQL object type BookListBookEdge, which implements the shared Edge interface
 * type.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.ObjectType

abstract class BookListBookEdge {
  companion object {
    val type = ObjectType.Builder("BookListBookEdge")
        .interfaces(listOf(
            Edge.type
        )).build()
  }
}
