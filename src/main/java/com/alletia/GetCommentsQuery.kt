/*
 * Defines a GraphQL query that fetches one page of comments for a resource, sorted oldest first,
 * along with its three variables and the typed shape of the reply. Apollo writes resourceId,
 * nextPageToken and limit through the variables adapter and sends OPERATION_DOCUMENT. It then
 * decodes the JSON reply through the response adapter into Data. Paging works by feeding
 * pageInfo.nextPageToken from one reply back in as nextPageToken, which the document passes as the
 * pagination "after" cursor.
 */
package com.alletia

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.alletia.adapter.GetCommentsQuery_ResponseAdapter
import com.alletia.adapter.GetCommentsQuery_VariablesAdapter
import com.alletia.selections.GetCommentsQuerySelections

/**
 * nextPageToken is Optional because the document declares it as a nullable String, while
 * resourceId (ID!) and limit (Int!) are required.
 */
class GetCommentsQuery(
  val resourceId: String,
  val nextPageToken: Optional<String>,
  val limit: Int,
) : Query<GetCommentsQuery.Data> {
  data class Data(
    val getComments: GetComments?,
  ) : Query.Data

  /**
   * Only pageInfo is non-null here, so callers must still handle a null edge list, count or
   * comment permission.
   */
  data class GetComments(
    val edges: List<Edge>?,
    val totalCount: Int?,
    val viewerCanComment: Boolean?,
    val pageInfo: PageInfo,
  )

  data class Edge(
    val node: Node,
  )

  data class Node(
    val updatedAt: String?,
    val id: String,
    val text: String?,
    val creator: Creator?,
  )

  data class Creator(
    val imageUrl: String?,
    val name: String?,
    val webUrl: String?,
    val legacyId: Int,
  )

  data class PageInfo(
    val hasNextPage: Boolean?,
    val nextPageToken: String?,
  )

  /**
   * Equality looks only at the three variables, so two instances built with the same arguments
   * compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetCommentsQuery) return false
    if (resourceId != other.resourceId) return false
    if (nextPageToken != other.nextPageToken) return false
    if (limit != other.limit) return false
    return true
  }

  /**
   * Combines the same three fields as equals, in the same order, using multiplier 31 so equal
   * queries hash alike.
   */
  override fun hashCode(): Int {
    var result = resourceId.hashCode()
    result = 31 * result + nextPageToken.hashCode()
    result = 31 * result + limit
    return result
  }

  override fun toString(): String = "GetCommentsQuery(resourceId=$resourceId, nextPageToken=$nextPageToken, limit=$limit)"

  override fun id() = "0ed6467f434cb48f4fa583ba10d9be5ad119c1a933e2295157db0e2261835bfd"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "GetComments"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit =
      GetCommentsQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)

  override fun adapter(): Adapter<Data> = GetCommentsQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.alletia.type.Query.type
  ).selections(GetCommentsQuerySelections.__root).build()

  companion object {
    // The getter rebuilds the string on each access, and ${'$'} emits a literal dollar sign so the
    // GraphQL variables are not read as Kotlin templates.
    val OPERATION_DOCUMENT: String
      get() =
        "query GetComments(${'$'}resourceId: ID!, ${'$'}nextPageToken: String, ${'$'}limit: Int!) {" +
        " getComments(filters: { resourceId: ${'$'}resourceId sort: OLDEST }" +
        " , pagination: { after: ${'$'}nextPageToken limit: ${'$'}limit } ) {" +
        " edges { node { updatedAt id text creator { imageUrl name webUrl legacyId } } }" +
        " totalCount viewerCanComment pageInfo { hasNextPage nextPageToken } } }"
  }
}
