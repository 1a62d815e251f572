package com.amazonaws.adapter

import com.amazonaws.BookListsByBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object `BookListsByBookQuery_ResponseAdapter$BooksConnection` : Adapter<BookListsByBookQuery.BooksConnection> {
  /**
   * Positions match the when branches in fromJson: 0 is edges, 1 is totalCount.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "edges",
    "totalCount",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.BooksConnection {
    var edges: List<BookListsByBookQuery.Edge1>? = null
    var totalCount: Int? = null
    while (true) {
      // Any name outside this list, or the end of the object, ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> edges = `BookListsByBookQuery_ResponseAdapter$Edge1`.obj().list().fromJson(reader, customScalarAdapters)
        1 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // edges and totalCount are both required; an absent key makes the !! throw. An empty edges
    // list is accepted.
    return BookListsByBookQuery.BooksConnection(
      edges = edges!!,
      totalCount = totalCount!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.BooksConnection) {
    writer.name("edges")
    `BookListsByBookQuery_ResponseAdapter$Edge1`.obj().list().toJson(writer, customScalarAdapters, value.edges)
    writer.name("totalCount")
    IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
  }
}
