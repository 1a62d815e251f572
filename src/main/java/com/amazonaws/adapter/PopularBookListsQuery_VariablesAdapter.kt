/*
 * Serializes the variables of PopularBookListsQuery for a request. Its only variable is
 * paginationInput, and fromJson always throws because variables are never read from a response.
 */
package com.amazonaws.adapter

import com.amazonaws.PopularBookListsQuery
import com.amazonaws.type.adapter.PaginationInput_InputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.optional

object PopularBookListsQuery_VariablesAdapter : Adapter<PopularBookListsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListsQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListsQuery) {
    // An Absent value writes no name. A name written without a value would leave the JSON object
    // malformed, so the name and its value stay together inside this branch.
    if (value.paginationInput is Optional.Present) {
      writer.name("paginationInput")
      PaginationInput_InputAdapter.obj().nullable().optional().toJson(writer, customScalarAdapters, value.paginationInput)
    }
  }
}
