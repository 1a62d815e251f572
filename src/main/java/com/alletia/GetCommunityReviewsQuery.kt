/*
 * Defines a GraphQL query, run through Apollo Kotlin, that fetches one page of community reviews
 * for a work, plus the nested data classes that hold the response. Apollo sends the document from
 * document() and writes workId, pageToken and limit through serializeVariables. It then parses the
 * reply into Data with adapter(), and rootField() gives the selection tree for that response. To
 * page, pass PageInfo.nextPageToken back as pageToken on a new instance while hasNextPage is true.
 */
package com.alletia

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.alletia.adapter.GetCommunityReviewsQuery_ResponseAdapter
import com.alletia.adapter.GetCommunityReviewsQuery_VariablesAdapter
import com.alletia.selections.GetCommunityReviewsQuerySelections

/**
 * Optional lets a caller leave pageToken absent, which is distinct from sending an explicit null.
 */
class GetCommunityReviewsQuery(
    val workId: String,
    val pageToken: Optional<String?>,
    val limit: Int,
) : Query<GetCommunityReviewsQuery.Data> {
  data class Data(
    val getReviews: GetReviews?,
  ) : Query.Data

  /**
   * Both edges and the items in it may be null, so readers must skip null entries, while pageInfo
   * is always present.
   */
  data class GetReviews(
    val edges: List<Edge?>?,
    val pageInfo: PageInfo,
    val totalCount: Int?,
  )

  data class PageInfo(
    val nextPageToken: String?,
    val hasNextPage: Boolean?,
  )

  data class Edge(
    val node: Node,
  )

  /**
   * Only id and creator are non-null here, matching the node selection in OPERATION_DOCUMENT.
   */
  data class Node(
    val text: String?,
    val spoilerStatus: Boolean?,
    val viewerHasLiked: Boolean?,
    val id: String,
    val likeCount: Int?,
    val commentCount: Int?,
    val lastRevisionAt: Double?,
    val rating: Int?,
    val comments: Comments?,
    val creator: Creator,
  )

  data class Comments(
    val viewerCanComment: Boolean?,
    val totalCount: Int?,
  )

  data class Creator(
    val name: String?,
    val webUrl: String?,
    val imageUrl: String?,
    val legacyId: Int,
  )

  override fun document(): String = OPERATION_DOCUMENT

  override fun id(): String = OPERATION_ID

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    GetCommunityReviewsQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = GetCommunityReviewsQuery_ResponseAdapter.Data.obj()

  /**
   * The tree is rooted at the schema's Query type and uses the generated __root selections.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.alletia.type.Query.type
  ).selections(selections = GetCommunityReviewsQuerySelections.__root).build()

  /**
   * Compares all three variables, so an Absent pageToken and Present(null) make two otherwise
   * identical queries unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is GetCommunityReviewsQuery) {
      return false
    }

    if (workId != other.workId) {
      return false
    }

    if (pageToken != other.pageToken) {
      return false
    }

    if (limit != other.limit) {
      return false
    }

    return true
  }

  /**
   * Mixes the same three fields as equals with the factor 31, so equal queries hash alike.
   */
  override fun hashCode(): Int {
    var result = workId.hashCode()
    result = 31 * result + pageToken.hashCode()
    result = 31 * result + limit.hashCode()
    return result
  }

  override fun toString(): String =
      "GetCommunityReviewsQuery(workId=$workId, pageToken=$pageToken, limit=$limit)"

  companion object {
    const val OPERATION_ID: String =
        "1c4090b270054f57f64d90c7be600ab8a1ce92393b8df74096a01fe3b8ab75cd"

    /**
     * $limit and $pageToken fill pagination, while $workId becomes resourceId with resourceType
     * fixed to WORK.
     */
    val OPERATION_DOCUMENT: String = "query GetCommunityReviews(\$workId: ID!, \$pageToken: String, \$limit: Int!) { getReviews(pagination: { limit: \$limit after: \$pageToken } , filters: { resourceId: \$workId resourceType: WORK } ) { edges { node { text spoilerStatus viewerHasLiked id likeCount commentCount lastRevisionAt rating comments { viewerCanComment totalCount } creator { name webUrl imageUrl legacyId } } } pageInfo { nextPageToken hasNextPage } totalCount } }"

    const val OPERATION_NAME: String = "GetCommunityReviews"
  }
}
