/*
 * Defines the Connection interface type that connection object types list as implemented.
 */
package com.amazonaws.type

import com.apollographql.apollo3.api.InterfaceType

abstract class Connection {
  companion object {
    val type = InterfaceType.Builder("Connection").build()
  }
}
