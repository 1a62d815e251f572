package com.amazonaws.adapter

import com.amazonaws.BookListsByBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object `BookListsByBookQuery_ResponseAdapter$PageInfo` : Adapter<BookListsByBookQuery.PageInfo> {
  /**
   * nextPageToken is index 0 and hasNextPage index 1 in the when below.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "nextPageToken",
    "hasNextPage",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.PageInfo {
    var nextPageToken: String? = null
    var hasNextPage: Boolean? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // nextPageToken may be null, so it uses the nullable adapter.
        0 -> nextPageToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // hasNextPage is required and throws if absent; nextPageToken is left null when missing.
    return BookListsByBookQuery.PageInfo(
      nextPageToken = nextPageToken,
      hasNextPage = hasNextPage!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.PageInfo) {
    writer.name("nextPageToken")
    // A null token is still written under its name as a JSON null.
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.nextPageToken)
    writer.name("hasNextPage")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)
  }
}
