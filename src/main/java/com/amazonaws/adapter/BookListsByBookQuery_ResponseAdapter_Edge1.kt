package com.amazonaws.adapter

import com.amazonaws.BookListsByBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object `BookListsByBookQuery_ResponseAdapter$Edge1` : Adapter<BookListsByBookQuery.Edge1> {
  /**
   * Only "node" is read, at index 0 of this list.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "node",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.Edge1 {
    var node: BookListsByBookQuery.Node1? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Uses the Node1 adapter, giving the id and imageURL shape rather than Node's.
        0 -> node = `BookListsByBookQuery_ResponseAdapter$Node1`.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // node is required; an edge without it throws rather than producing a null node.
    return BookListsByBookQuery.Edge1(
      node = node!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.Edge1) {
    writer.name("node")
    `BookListsByBookQuery_ResponseAdapter$Node1`.obj().toJson(writer, customScalarAdapters, value.node)
  }
}
