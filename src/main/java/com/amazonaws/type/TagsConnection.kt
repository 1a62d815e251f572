/*
 * Describes the GraphQL object type TagsConnection, which implements the shared Connection
 * interface type.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.ObjectType

abstract class TagsConnection {
  companion object {
    val type = ObjectType.Builder("TagsConnection")
        .interfaces(listOf(
            Connection.type
        )).build()
  }
}
