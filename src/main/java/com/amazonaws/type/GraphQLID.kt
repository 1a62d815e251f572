/*
 * Maps the GraphQL ID scalar to the kotlin.String class name here.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.CustomScalarType

abstract class GraphQLID {
  companion object {
    val type = CustomScalarType("ID", "kotlin.String")
  }
}
