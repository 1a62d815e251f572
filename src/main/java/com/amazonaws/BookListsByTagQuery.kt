/*
 * Defines a GraphQL query that fetches one page of book lists for a single tag. Each list comes
 * with its title, web URL and a short preview of its books with image URLs. The Query overrides
 * give the client the operation text, its id and name, a response adapter that parses the JSON
 * into the nested Data classes, and a variables adapter that writes tagID and paginationInput. The
 * outer pageInfo reports nextPageToken and hasNextPage for fetching later pages.
 */
package com.amazonaws

import com.amazonaws.adapter.BookListsByTagQuery_ResponseAdapter
import com.amazonaws.adapter.BookListsByTagQuery_VariablesAdapter
import com.amazonaws.selections.BookListsByTagQuerySelections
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
data class BookListsByTagQuery(
  val tagID: String,
  val paginationInput: Optional<PaginationInput?>
) : Query<BookListsByTagQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun adapter(): Adapter<Data> = BookListsByTagQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.amazonaws.type.Query.type
  )
      .selections(BookListsByTagQuerySelections.__root)
      .build()

  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit = BookListsByTagQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)

  data class Data(
    val bookListsByTag: BookListsByTag
  ) : Query.Data

  data class BookListsByTag(
    val totalCount: Int,
    val edges: List<Edge>,
    val pageInfo: PageInfo
  )

  data class Edge(
    val node: Node
  )

  /**
   * booksConnection is the only nullable object field of a list, so callers must handle a list
   * that has no books block.
   */
  data class Node(
    val id: String,
    val URI: String,
    val booksConnection: BooksConnection?,
    val title: Title,
    val webURL: String
  )

  /**
   * The document fixes limit 5 for this inner connection, whatever the outer paginationInput says.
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

  data class PageInfo(
    val nextPageToken: String?,
    val hasNextPage: Boolean
  )

  companion object {
    const val OPERATION_ID: String =
        "f2be9e9de5a60e8a59d4c565218e7abecfccb120b0470fa1339d001c28275621"

    /**
     * The field selection must stay in step with the data classes above and the selections object,
     * because the response adapter builds those classes from these fields.
     */
    val OPERATION_DOCUMENT: String =
        "query BookListsByTag(\$tagID: ID!, \$paginationInput: PaginationInput) { bookListsByTag(tagID: \$tagID, paginationInput: \$paginationInput) { totalCount edges { node { id URI booksConnection(paginationInput: { limit: 5 } ) { edges { node { id imageURL } } totalCount } title { text } webURL } } pageInfo { nextPageToken hasNextPage } } }"

    const val OPERATION_NAME: String = "BookListsByTag"
  }
}
