/*
 * Builds the compiled field tree for the bookListsByTag query, with the same shape as the by-book
 * selection except for the root field and its arguments. Leaf sets come first and are nested
 * upward through selections() into the single public __root, so declaration order must keep each
 * list above its users. Each book list yields its id, URI, title text, web URL and a nested books
 * page with its own total. The outer page is driven by the paginationInput and tagID variables,
 * while the nested page uses a constant limit.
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
 * Compiled selection set of the bookListsByTag query.
 */
public object BookListsByTagQuerySelections {
  /**
   * Per-book leaves: the id is required, and imageURL may be null.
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
   * Non-null edge list plus a required totalCount, which covers every book in the list, not just
   * the edges returned here.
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
   * The nested paginationInput is the literal map with limit 5, built once with this object, so
   * changing the nested page size means editing this map, not passing a variable. booksConnection
   * itself may be null, unlike the other fields.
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
   * hasNextPage is required, but nextPageToken may be null even when the page is parsed
   * successfully.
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

  private val __bookListsByTag = listOf(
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
   * paginationInput and tagID are CompiledVariable references, looked up by name among the
   * operation's variables, so renaming a query variable requires the matching string here.
   */
  public val __root: List<CompiledSelection> = listOf(
  CompiledField.Builder(
    name = "bookListsByTag",
    type = BookListsConnection.type.notNull()
  )
  .arguments(listOf(
    CompiledArgument.Builder(
      name = "paginationInput",
      value = CompiledVariable("paginationInput")
    )
    .build(),
    CompiledArgument.Builder(
      name = "tagID",
      value = CompiledVariable("tagID")
    )
    .build()))
  .selections(__bookListsByTag)
  .build()
  )
}
