/*
 * Describes the GraphQL object type BookListsConnection, which implements the shared Connection
 * interface type.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.ObjectType

abstract class BookListsConnection {
  companion object {
    val type = ObjectType.Builder("BookListsConnection")
        .interfaces(listOf(
            Connection.type
        )).build()
  }
}
