/*
 * Describes one GraphQL query for a page of popular book lists and how its request and reply are
 * converted. The Apollo client takes the query text from document(), writes the optional
 * paginationInput through the variables adapter, and parses the JSON reply with the response
 * adapter into the nested data classes. rootField() gives the selection tree starting at the
 * schema's Query type. The classes nest as Data, list connection, Edge and Node, and each Node can
 * hold a small books connection of its own.
 */
package com.amazonaws

import com.amazonaws.adapter.PopularBookListsQuery_ResponseAdapter
import com.amazonaws.adapter.PopularBookListsQuery_VariablesAdapter
import com.amazonaws.selections.PopularBookListsQuerySelections
import com.amazonaws.type.PaginationInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter

class PopularBookListsQuery(
  val paginationInput: Optional<PaginationInput?>
) : Query<PopularBookListsQuery.Data> {
  override fun document(): String = OPERATION_DOCUMENT

  /**
   * Fixed identifier string, returned unchanged on every call alongside name().
   */
  override fun id(): String = "c6d9eb56e5c5bda556d7cd2036b5329f10afdfc7ec1579145ffe01284a11f860"

  override fun name(): String = "PopularBookLists"

  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters) {
    // Only paginationInput is written, since it is the query's sole variable.
    PopularBookListsQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = PopularBookListsQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.amazonaws.type.Query.type
  )
    .selections(PopularBookListsQuerySelections.__root)
    .build()

  /**
   * Equality and hashCode both depend only on paginationInput, so two queries with equal input
   * count as the same operation.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

    other as PopularBookListsQuery

    if (paginationInput != other.paginationInput) return false

    return true
  }

  override fun hashCode(): Int = paginationInput.hashCode()

  override fun toString(): String = "PopularBookListsQuery(paginationInput=$paginationInput)"

  data class Data(
    val popularBookLists: PopularBookLists
  ) : Query.Data

  data class PopularBookLists(
    val totalCount: Int,
    val edges: List<Edge>,
    val pageInfo: PageInfo
  )

  data class Edge(
    val node: Node
  )

  data class Node(
    val id: String,
    val URI: String,
    val booksConnection: BooksConnection?,
    val title: Title,
    val webURL: String
  )

  /**
   * The document asks for limit 5, so edges holds at most five books while totalCount can be
   * larger, for example 5 edges with totalCount 12.
   */
  data class BooksConnection(
    val edges: List<Edge1>,
    val totalCount: Int
  )

  data class Edge1(
    val node: Node1
  )

  data class Node1(
    val id: String,
    val imageURL: String?
  )

  data class Title(
    val text: String
  )

  /**
   * nextPageToken is nullable; hasNextPage tells whether another page exists.
   */
  data class PageInfo(
    val nextPageToken: String?,
    val hasNextPage: Boolean
  )

  companion object {
    /**
     * The dollar signs are escaped so that $paginationInput stays in the query text as a GraphQL
     * variable instead of becoming a Kotlin string template.
     */
    val OPERATION_DOCUMENT: String
      get() = "query PopularBookLists(\$paginationInput: PaginationInput) { popularBookLists(paginationInput: \$paginationInput) { totalCount edges { node { id URI booksConnection(paginationInput: { limit: 5 } ) { edges { node { id imageURL } } totalCount } title { text } webURL } } pageInfo { nextPageToken hasNextPage } } }"
  }
}
