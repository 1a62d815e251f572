package com.amazonaws.adapter

import com.amazonaws.BookListsByBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object `BookListsByBookQuery_ResponseAdapter$Data` : Adapter<BookListsByBookQuery.Data> {
  /**
   * Single response name, so only branch 0 exists in fromJson.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "bookListsByBook",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.Data {
    var bookListsByBook: BookListsByBookQuery.BookListsByBook? = null
    while (true) {
      // Keys arrive in any order; loop stops when selectName reports no further listed name.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> bookListsByBook = `BookListsByBookQuery_ResponseAdapter$BookListsByBook`.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // bookListsByBook is required; a response lacking it throws here instead of building Data.
    return BookListsByBookQuery.Data(
      bookListsByBook = bookListsByBook!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.Data) {
    writer.name("bookListsByBook")
    `BookListsByBookQuery_ResponseAdapter$BookListsByBook`.obj().toJson(writer, customScalarAdapters, value.bookListsByBook)
  }
}
