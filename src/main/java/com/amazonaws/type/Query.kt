/*
 * Describes the GraphQL root Query object type, which declares no interfaces here.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.ObjectType

abstract class Query {
  companion object {
    val type = ObjectType.Builder("Query").build()
  }
}
