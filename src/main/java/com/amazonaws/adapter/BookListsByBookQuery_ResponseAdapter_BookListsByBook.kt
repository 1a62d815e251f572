package com.amazonaws.adapter

import com.amazonaws.BookListsByBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object `BookListsByBookQuery_ResponseAdapter$BookListsByBook` : Adapter<BookListsByBookQuery.BookListsByBook> {
  /**
   * Index in this list is the branch number in fromJson's when, so reordering names must reorder
   * the branches too.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "totalCount",
    "edges",
    "pageInfo",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.BookListsByBook {
    var totalCount: Int? = null
    var edges: List<BookListsByBookQuery.Edge>? = null
    var pageInfo: BookListsByBookQuery.PageInfo? = null
    while (true) {
      // selectName returns -1 once the object has no more names and the loop breaks; fields may
      // arrive in any order.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
        1 -> edges = `BookListsByBookQuery_ResponseAdapter$Edge`.obj().list().fromJson(reader, customScalarAdapters)
        2 -> pageInfo = `BookListsByBookQuery_ResponseAdapter$PageInfo`.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // All three fields are required; a response missing one throws NullPointerException here
    // rather than yielding a partial object.
    return BookListsByBookQuery.BookListsByBook(
      totalCount = totalCount!!,
      edges = edges!!,
      pageInfo = pageInfo!!
    )
  }

  /**
   * Writes names only; the caller opens and closes the enclosing object.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.BookListsByBook) {
    writer.name("totalCount")
    IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
    writer.name("edges")
    `BookListsByBookQuery_ResponseAdapter$Edge`.obj().list().toJson(writer, customScalarAdapters, value.edges)
    writer.name("pageInfo")
    `BookListsByBookQuery_ResponseAdapter$PageInfo`.obj().toJson(writer, customScalarAdapters, value.pageInfo)
  }
}
