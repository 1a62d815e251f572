/*
 * Describes the GraphQL object type Book, declared as implementing the Node interface.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.ObjectType

abstract class Book {
  companion object {
    val type = ObjectType.Builder("Book")
        .interfaces(listOf(
            Node.type
        )).build()
  }
}
