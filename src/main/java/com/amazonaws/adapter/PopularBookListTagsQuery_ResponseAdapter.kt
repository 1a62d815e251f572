/*
 * Converts the JSON response of the popular-tags query to and from its Kotlin model, with one
 * adapter object per nested type. Reading starts at Data, which hands popularBookListTags to
 * PopularBookListTags; that adapter reads a count, a list of Edge and a PageInfo, each Edge reads
 * a Node, and each Node reads a Name. Nested values go through obj() and list(), which open and
 * close the JSON object or array, so each fromJson and toJson here handles only the fields inside
 * one object. Writing follows the same nesting as reading.
 */
package com.amazonaws.adapter

import com.amazonaws.PopularBookListTagsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PopularBookListTagsQuery_ResponseAdapter {

  /**
   * @param totalCount 全部タグ数
   * @param edges 人気タグ一覧
   * @param pageInfo ページネイションの情報
   */
  object PopularBookListTags : Adapter<PopularBookListTagsQuery.PopularBookListTags> {

    /**
     * Reads fields in whatever order the JSON gives them. selectName returns the position of the
     * next field's name in RESPONSE_NAMES, and any other result ends the loop. Each value waits in
     * a nullable local until then.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListTagsQuery.PopularBookListTags {
      var totalCount: Int? = null
      var edges: List<PopularBookListTagsQuery.Edge>? = null
      var pageInfo: PopularBookListTagsQuery.PageInfo? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> edges = Edge.obj().list().fromJson(reader, customScalarAdapters)
          2 -> pageInfo = PageInfo.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // All three fields are required: if the JSON lacked one, its local is still null and !!
      // throws NullPointerException, so a partial object is never built.
      return PopularBookListTagsQuery.PopularBookListTags(
          totalCount = totalCount!!,
          edges = edges!!,
          pageInfo = pageInfo!!
      )
    }

    /**
     * Writes the fields in the fixed order totalCount, edges, pageInfo without opening an object
     * itself, because the caller's obj() wrapper does that.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListTagsQuery.PopularBookListTags) {
      writer.name("totalCount")
      IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)

      writer.name("edges")
      Edge.obj().list().toJson(writer, customScalarAdapters, value.edges)

      writer.name("pageInfo")
      PageInfo.obj().toJson(writer, customScalarAdapters, value.pageInfo)
    }

    /**
     * Each name's index must match its branch number in fromJson. Reordering this list without
     * changing the when would store values in the wrong fields.
     */
    private val RESPONSE_NAMES = listOf("totalCount", "edges", "pageInfo")
  }

  object Edge : Adapter<PopularBookListTagsQuery.Edge> {

    /**
     * An edge holds only its node. For {"node":{...}}, selectName yields 0 once, and the next
     * non-matching result stops the loop.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListTagsQuery.Edge {
      var node: PopularBookListTagsQuery.Node? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> node = Node.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return PopularBookListTagsQuery.Edge(
          node = node!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListTagsQuery.Edge) {
      writer.name("node")
      Node.obj().toJson(writer, customScalarAdapters, value.node)
    }

    private val RESPONSE_NAMES = listOf("node")
  }

  /**
   * @param id タグID
   * @param name タグ名
   * @param listURL タグされた一覧ページのURL
   */
  object Node : Adapter<PopularBookListTagsQuery.Node> {

    /**
     * id and listURL are plain strings while name is a nested object read through Name. If any of
     * the three is absent, the final !! throws.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListTagsQuery.Node {
      var id: String? = null
      var name: PopularBookListTagsQuery.Name? = null
      var listURL: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> name = Name.obj().fromJson(reader, customScalarAdapters)
          2 -> listURL = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return PopularBookListTagsQuery.Node(
          id = id!!,
          name = name!!,
          listURL = listURL!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListTagsQuery.Node) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("name")
      Name.obj().toJson(writer, customScalarAdapters, value.name)

      writer.name("listURL")
      StringAdapter.toJson(writer, customScalarAdapters, value.listURL)
    }

    private val RESPONSE_NAMES = listOf("id", "name", "listURL")
  }

  /**
   * @param text タグ名
   */
  object Name : Adapter<PopularBookListTagsQuery.Name> {

    /**
     * Reads the single text field, so {"text":"x"} gives index 0 once and builds Name with text
     * "x".
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListTagsQuery.Name {
      var text: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return PopularBookListTagsQuery.Name(
          text = text!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListTagsQuery.Name) {
      writer.name("text")
      StringAdapter.toJson(writer, customScalarAdapters, value.text)
    }

    private val RESPONSE_NAMES = listOf("text")
  }

  /**
   * @param nextPageToken 次ページのトークン
   * @param hasNextPage 次ページ有無
   */
  object PageInfo : Adapter<PopularBookListTagsQuery.PageInfo> {

    /**
     * nextPageToken is the only field in this file read through NullableStringAdapter and passed
     * on without !!, so a null or absent token still yields a PageInfo whose token is null.
     * hasNextPage stays required. Example: {"hasNextPage":false} gives index 1 and hasNextPage
     * false, and nextPageToken stays null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListTagsQuery.PageInfo {
      var nextPageToken: String? = null
      var hasNextPage: Boolean? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> nextPageToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return PopularBookListTagsQuery.PageInfo(
          nextPageToken = nextPageToken,
          hasNextPage = hasNextPage!!
      )
    }

    /**
     * A null token is still written under its key as a JSON null, so the output always carries
     * both keys.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListTagsQuery.PageInfo) {
      writer.name("nextPageToken")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.nextPageToken)

      writer.name("hasNextPage")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)
    }

    private val RESPONSE_NAMES = listOf("nextPageToken", "hasNextPage")
  }

  object Data : Adapter<PopularBookListTagsQuery.Data> {

    /**
     * Root adapter for the query's data object. Its single field is required and is parsed by
     * PopularBookListTags wrapped in obj(), which handles the braces of that nested object.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListTagsQuery.Data {
      var popularBookListTags: PopularBookListTagsQuery.PopularBookListTags? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> popularBookListTags = PopularBookListTags.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return PopularBookListTagsQuery.Data(
          popularBookListTags = popularBookListTags!!
      )
    }

    /**
     * Writes the one root field, and the nested adapters then write the rest of the tree in the
     * same order fromJson expects.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListTagsQuery.Data) {
      writer.name("popularBookListTags")
      PopularBookListTags.obj().toJson(writer, customScalarAdapters, value.popularBookListTags)
    }

    private val RESPONSE_NAMES = listOf("popularBookListTags")
  }
}
