/*
 * Describes the GraphQL object type Tag, declared as implementing the Node interface.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.ObjectType

abstract class Tag {
  companion object {
    val type = ObjectType.Builder("Tag")
        .interfaces(listOf(
            Node.type
        )).build()
  }
}
