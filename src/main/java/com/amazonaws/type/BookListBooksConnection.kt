/*
 * Describes the GraphQL object type BookListBooksConnection, which is registered as implementing
 * the Connection interface.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.ObjectType

abstract class BookListBooksConnection {
  companion object {
    val type = ObjectType.Builder("BookListBooksConnection")
        .interfaces(listOf(
            Connection.type
        )).build()
  }
}
