/*
 * Maps the GraphQL String scalar name to the kotlin.String class name.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.CustomScalarType

abstract class GraphQLString {
  companion object {
    val type = CustomScalarType("String", "kotlin.String")
  }
}
