/*
 * Describes the GraphQL object type BookList, declared as implementing the Node interface.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.ObjectType

abstract class BookList {
  companion object {
    val type = ObjectType.Builder("BookList")
        .interfaces(listOf(
            Node.type
        )).build()
  }
}
