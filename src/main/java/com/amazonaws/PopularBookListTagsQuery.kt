/*
 * Defines a GraphQL query that fetches one page of popular book-list tags, each with an id, a
 * display name and a list URL. The Query overrides give the client the fixed operation text, its
 * id and name, and a response adapter that parses the JSON into Data, PopularBookListTags, Edge
 * and Node. A variables adapter writes the single paginationInput variable. The tag id from a Node
 * is the kind of ID that BookListsByTagQuery takes as tagID.
 */
package com.amazonaws

import com.amazonaws.adapter.PopularBookListTagsQuery_ResponseAdapter
import com.amazonaws.adapter.PopularBookListTagsQuery_VariablesAdapter
import com.amazonaws.selections.PopularBookListTagsQuerySelections
import com.amazonaws.type.PaginationInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * The Optional wrapper lets a caller either omit paginationInput or send an explicit null, and the
 * two can be told apart.
 */
data class PopularBookListTagsQuery(
  val paginationInput: Optional<PaginationInput?>
) : Query<PopularBookListTagsQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun adapter(): Adapter<Data> = PopularBookListTagsQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.amazonaws.type.Query.type
  )
      .selections(PopularBookListTagsQuerySelections.__root)
      .build()

  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit =
      PopularBookListTagsQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)

  data class Data(
    val popularBookListTags: PopularBookListTags
  ) : Query.Data

  data class PopularBookListTags(
    val totalCount: Int,
    val edges: List<Edge>,
    val pageInfo: PageInfo
  )

  data class Edge(
    val node: Node
  )

  data class Node(
    val id: String,
    val name: Name,
    val listURL: String
  )

  data class Name(
    val text: String
  )

  /**
   * nextPageToken is nullable, and hasNextPage is the field that says whether another page exists.
   */
  data class PageInfo(
    val nextPageToken: String?,
    val hasNextPage: Boolean
  )

  companion object {
    const val OPERATION_ID: String =
        "4defe7b842826f60c2ff938ee7dbb70136666de207bd60edc52b4a5252949abe"

    /**
     * Unlike BookListsByTag, this document has no hardcoded inner limit, so the number of edges
     * returned depends only on paginationInput.
     */
    val OPERATION_DOCUMENT: String =
        "query PopularBookListTags(\$paginationInput: PaginationInput) { popularBookListTags(paginationInput: \$paginationInput) { totalCount edges { node { id name { text } listURL } } pageInfo { nextPageToken hasNextPage } } }"

    const val OPERATION_NAME: String = "PopularBookListTags"
  }
}
