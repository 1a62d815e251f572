/*
 * Defines the Node interface type that Book, BookList and Tag list as implemented.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.InterfaceType

abstract class Node {
  companion object {
    val type = InterfaceType.Builder("Node").build()
  }
}
