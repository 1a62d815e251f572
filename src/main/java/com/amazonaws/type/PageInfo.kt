/*
 * Describes the GraphQL object type PageInfo, which declares no interfaces at all.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.ObjectType

abstract class PageInfo {
  companion object {
    val type = ObjectType.Builder("PageInfo").build()
  }
}
