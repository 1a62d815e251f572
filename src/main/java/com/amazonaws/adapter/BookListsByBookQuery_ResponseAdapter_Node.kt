package com.amazonaws.adapter

import com.amazonaws.BookListsByBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object `BookListsByBookQuery_ResponseAdapter$Node` : Adapter<BookListsByBookQuery.Node> {
  /**
   * Order fixes the when indices: id 0, URI 1, booksConnection 2, title 3, webURL 4.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "id",
    "URI",
    "booksConnection",
    "title",
    "webURL",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.Node {
    var id: String? = null
    // Local names are uri and webUrl, but the JSON keys and constructor parameters keep the
    // upper-case spelling URI and webURL.
    var uri: String? = null
    var booksConnection: BookListsByBookQuery.BooksConnection? = null
    var title: BookListsByBookQuery.Title? = null
    var webUrl: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> uri = StringAdapter.fromJson(reader, customScalarAdapters)
        // booksConnection is the only optional field here; nullable() lets an explicit JSON null
        // through as null.
        2 -> booksConnection = `BookListsByBookQuery_ResponseAdapter$BooksConnection`.obj().nullable().fromJson(reader, customScalarAdapters)
        3 -> title = `BookListsByBookQuery_ResponseAdapter$Title`.obj().fromJson(reader, customScalarAdapters)
        4 -> webUrl = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // id, URI, title and webURL are required and throw if absent; booksConnection stays null when
    // missing.
    return BookListsByBookQuery.Node(
      id = id!!,
      URI = uri!!,
      booksConnection = booksConnection,
      title = title!!,
      webURL = webUrl!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.Node) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("URI")
    StringAdapter.toJson(writer, customScalarAdapters, value.URI)
    writer.name("booksConnection")
    // Passing null writes a JSON null under the name instead of omitting the key.
    `BookListsByBookQuery_ResponseAdapter$BooksConnection`.obj().nullable().toJson(writer, customScalarAdapters, value.booksConnection)
    writer.name("title")
    `BookListsByBookQuery_ResponseAdapter$Title`.obj().toJson(writer, customScalarAdapters, value.title)
    writer.name("webURL")
    StringAdapter.toJson(writer, customScalarAdapters, value.webURL)
  }
}
