package com.amazonaws.adapter

import com.amazonaws.BookListsByBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object `BookListsByBookQuery_ResponseAdapter$Edge` : Adapter<BookListsByBookQuery.Edge> {
  /**
   * Only "node" is read; its index 0 matches the single when branch.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "node",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.Edge {
    var node: BookListsByBookQuery.Node? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Edge holds Node, while Edge1 holds Node1; the two edge adapters are not interchangeable.
        0 -> node = `BookListsByBookQuery_ResponseAdapter$Node`.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing node makes the !! throw, so every edge must carry one.
    return BookListsByBookQuery.Edge(
      node = node!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.Edge) {
    writer.name("node")
    `BookListsByBookQuery_ResponseAdapter$Node`.obj().toJson(writer, customScalarAdapters, value.node)
  }
}
