package com.amazonaws.adapter

import com.amazonaws.BookListsByBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object `BookListsByBookQuery_ResponseAdapter$Title` : Adapter<BookListsByBookQuery.Title> {
  /**
   * Only "text" is read, at index 0.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "text",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.Title {
    var text: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // text must be a non-null string; StringAdapter takes no JSON null.
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A Title without text throws here rather than carrying a null.
    return BookListsByBookQuery.Title(
      text = text!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.Title) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
  }
}
