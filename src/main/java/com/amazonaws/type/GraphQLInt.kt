/*
 * Maps the GraphQL Int scalar name to the kotlin.Int class name.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.CustomScalarType

abstract class GraphQLInt {
  companion object {
    val type = CustomScalarType("Int", "kotlin.Int")
  }
}
