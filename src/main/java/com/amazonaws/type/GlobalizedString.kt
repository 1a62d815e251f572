/*
 * Describes the GraphQL object type GlobalizedString, which declares no interfaces at all.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.ObjectType

abstract class GlobalizedString {
  companion object {
    val type = ObjectType.Builder("GlobalizedString").build()
  }
}
