/*
 * Encodes the popularBookLists query as nested compiled fields, giving the same per-list shape as
 * the by-book and by-tag selections under a different root. Each private list is a selection set
 * for one object type, linked to its parent with selections(), and placed above that parent, since
 * object properties initialize in the order they are written. The result is a page of book lists
 * with totals and paging info, and each list carries a small nested page of books. Only the outer
 * page size comes from a variable.
 */
package com.amazonaws.selections

import com.amazonaws.type.Book
import com.amazonaws.type.BookList
import com.amazonaws.type.BookListBookEdge
import com.amazonaws.type.BookListBooksConnection
import com.amazonaws.type.BookListEdge
import com.amazonaws.type.BookListsConnection
import com.amazonaws.type.GlobalizedString
import com.amazonaws.type.GraphQLBoolean
import com.amazonaws.type.GraphQLID
import com.amazonaws.type.GraphQLInt
import com.amazonaws.type.GraphQLString
import com.amazonaws.type.PageInfo
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

/**
 * Compiled selection set of the popularBookLists query.
 */
public object PopularBookListsQuerySelections {
  /**
   * Book leaves; imageURL is nullable, so a missing image leaves the book entry in place.
   */
  private val __node1 = listOf(
  CompiledField.Builder(
    name = "id",
    type = GraphQLID.type.notNull()
  )
  .build(),
  CompiledField.Builder(
    name = "imageURL",
    type = GraphQLString.type
  )
  .build()
  )

  private val __edges1 = listOf(
  CompiledField.Builder(
    name = "node",
    type = Book.type.notNull()
  )
  .selections(__node1)
  .build()
  )

  /**
   * The edges type is a non-null list of non-null items, so a null edge would not fit this
   * selection. totalCount gives the full book count.
   */
  private val __booksConnection = listOf(
  CompiledField.Builder(
    name = "edges",
    type = BookListBookEdge.type.notNull().list().notNull()
  )
  .selections(__edges1)
  .build(),
  CompiledField.Builder(
    name = "totalCount",
    type = GraphQLInt.type.notNull()
  )
  .build()
  )

  private val __title = listOf(
  CompiledField.Builder(
    name = "text",
    type = GraphQLString.type.notNull()
  )
  .build()
  )

  /**
   * The nested booksConnection uses a literal paginationInput of limit 5, fixed when this object
   * is created. The outer paginationInput variable has no effect on it, and the field itself is
   * the only nullable object here.
   */
  private val __node = listOf(
  CompiledField.Builder(
    name = "id",
    type = GraphQLID.type.notNull()
  )
  .build(),
  CompiledField.Builder(
    name = "URI",
    type = GraphQLString.type.notNull()
  )
  .build(),
  CompiledField.Builder(
    name = "booksConnection",
    type = BookListBooksConnection.type
  )
  .arguments(listOf(
    CompiledArgument.Builder(
      name = "paginationInput",
      value = mapOf<String, Any?>(
        "limit" to 5
      )
    )
    .build()))
  .selections(__booksConnection)
  .build(),
  CompiledField.Builder(
    name = "title",
    type = GlobalizedString.type.notNull()
  )
  .selections(__title)
  .build(),
  CompiledField.Builder(
    name = "webURL",
    type = GraphQLString.type.notNull()
  )
  .build()
  )

  private val __edges = listOf(
  CompiledField.Builder(
    name = "node",
    type = BookList.type.notNull()
  )
  .selections(__node)
  .build()
  )

  /**
   * Only nextPageToken is nullable; hasNextPage must be present.
   */
  private val __pageInfo = listOf(
  CompiledField.Builder(
    name = "nextPageToken",
    type = GraphQLString.type
  )
  .build(),
  CompiledField.Builder(
    name = "hasNextPage",
    type = GraphQLBoolean.type.notNull()
  )
  .build()
  )

  private val __popularBookLists = listOf(
  CompiledField.Builder(
    name = "totalCount",
    type = GraphQLInt.type.notNull()
  )
  .build(),
  CompiledField.Builder(
    name = "edges",
    type = BookListEdge.type.notNull().list().notNull()
  )
  .selections(__edges)
  .build(),
  CompiledField.Builder(
    name = "pageInfo",
    type = PageInfo.type.notNull()
  )
  .selections(__pageInfo)
  .build()
  )

  /**
   * Root field with paginationInput as its only argument, given as a CompiledVariable and
   * therefore resolved from the operation's variables by that name.
   */
  public val __root: List<CompiledSelection> = listOf(
  CompiledField.Builder(
    name = "popularBookLists",
    type = BookListsConnection.type.notNull()
  )
  .arguments(listOf(
    CompiledArgument.Builder(
      name = "paginationInput",
      value = CompiledVariable("paginationInput")
    )
    .build()))
  .selections(__popularBookLists)
  .build()
  )
}
