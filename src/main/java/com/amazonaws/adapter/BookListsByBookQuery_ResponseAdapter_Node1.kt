package com.amazonaws.adapter

import com.amazonaws.BookListsByBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object `BookListsByBookQuery_ResponseAdapter$Node1` : Adapter<BookListsByBookQuery.Node1> {
  /**
   * Index 0 is id and index 1 is imageURL, matching the when branches.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "id",
    "imageURL",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.Node1 {
    var id: String? = null
    var imageUrl: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        // imageURL may be JSON null, so it uses the nullable adapter and skips the !! check.
        1 -> imageUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Only id is required; an absent imageURL key also leaves it null.
    return BookListsByBookQuery.Node1(
      id = id!!,
      imageURL = imageUrl
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.Node1) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("imageURL")
    // A null imageURL is written out as a JSON null value.
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.imageURL)
  }
}
