/*
 * Compiled selection tree for the popularBookListTags query: a page of tags, each with its id,
 * localized name text and list URL, plus a total count and paging info. The private sets are
 * nested from the leaves upward into __root, the only public member, and each is declared before
 * the set that uses it. This query has no nested connection and takes just one variable.
 */
package com.amazonaws.selections

import com.amazonaws.type.GlobalizedString
import com.amazonaws.type.GraphQLBoolean
import com.amazonaws.type.GraphQLID
import com.amazonaws.type.GraphQLInt
import com.amazonaws.type.GraphQLString
import com.amazonaws.type.PageInfo
import com.amazonaws.type.Tag
import com.amazonaws.type.TagEdge
import com.amazonaws.type.TagsConnection
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

/**
 * Compiled selection set of the popularBookListTags query.
 */
public object PopularBookListTagsQuerySelections {
  /**
   * GlobalizedString is selected only for its non-null text.
   */
  private val __name = listOf(
  CompiledField.Builder(
    name = "text",
    type = GraphQLString.type.notNull()
  )
  .build()
  )

  private val __node = listOf(
  CompiledField.Builder(
    name = "id",
    type = GraphQLID.type.notNull()
  )
  .build(),
  CompiledField.Builder(
    name = "name",
    type = GlobalizedString.type.notNull()
  )
  .selections(__name)
  .build(),
  CompiledField.Builder(
    name = "listURL",
    type = GraphQLString.type.notNull()
  )
  .build()
  )

  private val __edges = listOf(
  CompiledField.Builder(
    name = "node",
    type = Tag.type.notNull()
  )
  .selections(__node)
  .build()
  )

  /**
   * nextPageToken is nullable, while hasNextPage is always present, so callers check the flag
   * rather than the token's presence.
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

  private val __popularBookListTags = listOf(
  CompiledField.Builder(
    name = "totalCount",
    type = GraphQLInt.type.notNull()
  )
  .build(),
  CompiledField.Builder(
    name = "edges",
    type = TagEdge.type.notNull().list().notNull()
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
   * The root's only argument is the paginationInput variable, resolved by name from the
   * operation's variables.
   */
  public val __root: List<CompiledSelection> = listOf(
  CompiledField.Builder(
    name = "popularBookListTags",
    type = TagsConnection.type.notNull()
  )
  .arguments(listOf(
    CompiledArgument.Builder(
      name = "paginationInput",
      value = CompiledVariable("paginationInput")
    )
    .build()))
  .selections(__popularBookListTags)
  .build()
  )
}
