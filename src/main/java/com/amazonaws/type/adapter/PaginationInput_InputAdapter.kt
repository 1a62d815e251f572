/*
 * Turns a PaginationInput into GraphQL variables JSON, writing each field only when its Optional
 * is Present, so an absent field is left out rather than sent as null. Reading is refused, because
 * the type is used only as input.
 */
package com.amazonaws.type.adapter

import com.amazonaws.type.PaginationInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.optional

object PaginationInput_InputAdapter : Adapter<PaginationInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PaginationInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: PaginationInput
  ) {
    // A Present value that holds null still writes the name and then a JSON null, through the
    // nullable adapter.
    if (value.nextPageToken is Optional.Present) {
      writer.name("nextPageToken")
      NullableStringAdapter.optional().toJson(writer, customScalarAdapters, value.nextPageToken)
    }

    if (value.limit is Optional.Present) {
      writer.name("limit")
      NullableIntAdapter.optional().toJson(writer, customScalarAdapters, value.limit)
    }
  }
}
