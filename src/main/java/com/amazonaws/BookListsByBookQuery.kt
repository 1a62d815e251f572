/*
 * Runs an Apollo GraphQL query that fetches one page of the book lists containing the book
 * identified by bookURI. The variables adapter writes the two variables to JSON. The response
 * adapter parses the reply into the nested Data classes, and rootField binds the generated
 * selections to the Query root type. Each list carries at most five book entries. pageInfo gives
 * the token and flag for asking for the following page.
 */
package com.amazonaws

import com.amazonaws.adapter.BookListsByBookQuery_ResponseAdapter
import com.amazonaws.adapter.BookListsByBookQuery_VariablesAdapter
import com.amazonaws.selections.BookListsByBookQuerySelections
import com.amazonaws.type.PaginationInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class BookListsByBookQuery(
  val bookURI: String,
  val paginationInput: Optional<PaginationInput?>,
) : Query<BookListsByBookQuery.Data> {
  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "BookListsByBook"

  /**
   * Operation hash that Apollo can send instead of the full text, for example for persisted
   * queries, so it has to match OPERATION_DOCUMENT.
   */
  override fun id(): String = "865088158dbd595387222aee9c6fd95a2e83981562a7ed89292a6ebd2de35676"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    BookListsByBookQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = BookListsByBookQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.amazonaws.type.Query.type
  )
  .selections(BookListsByBookQuerySelections.__root)
  .build()

  data class Data(
    val bookListsByBook: BookListsByBook,
  ) : Query.Data

  data class BookListsByBook(
    val totalCount: Int,
    val edges: List<Edge>,
    val pageInfo: PageInfo,
  )

  data class Edge(
    val node: Node,
  )

  data class Node(
    val id: String,
    val URI: String,
    val booksConnection: BooksConnection?,
    val title: Title,
    val webURL: String,
  )

  data class BooksConnection(
    val edges: List<Edge1>,
    val totalCount: Int,
  )

  /**
   * The numeric suffix keeps these book-level types apart from the list-level Edge and Node.
   */
  data class Edge1(
    val node: Node1,
  )

  data class Node1(
    val id: String,
    val imageURL: String?,
  )

  data class Title(
    val text: String,
  )

  data class PageInfo(
    val nextPageToken: String?,
    val hasNextPage: Boolean,
  )

  companion object {
    val OPERATION_DOCUMENT: String
      get() {
        // Each ${'$'} yields a literal dollar sign for the GraphQL variables. Because limit is
        // fixed at 5, booksConnection.edges holds at most five books while its totalCount can be
        // larger.
        return "query BookListsByBook(${'$'}bookURI: ID!, ${'$'}paginationInput: PaginationInput) { bookListsByBook(bookURI: ${'$'}bookURI, paginationInput: ${'$'}paginationInput) { totalCount edges { node { id URI booksConnection(paginationInput: { limit: 5 } ) { edges { node { id imageURL } } totalCount } title { text } webURL } } pageInfo { nextPageToken hasNextPage } } }"
      }
  }
}
