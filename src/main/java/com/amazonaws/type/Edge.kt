/*
 * Defines the Edge interface type that the edge object types list as implemented.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.InterfaceType

abstract class Edge {
  companion object {
    val type = InterfaceType.Builder("Edge").build()
  }
}
