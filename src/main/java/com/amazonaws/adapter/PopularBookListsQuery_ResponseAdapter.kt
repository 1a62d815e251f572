/*
 * Converts the popularBookLists query response between JSON and the PopularBookListsQuery model
 * classes, in both directions. Data reads the top-level object and passes each nested value to the
 * adapter for that level. Objects are wrapped in obj(), arrays in list() and possibly null fields
 * in nullable(). Control descends Data, PopularBookLists, Edge, Node, and from Node into
 * BooksConnection, Edge1, Node1 and Title, with PageInfo beside the edges. No adapter keeps state
 * between calls apart from its fixed private RESPONSE_NAMES list, whose index positions must stay
 * in step with the branches of its when.
 */
package com.amazonaws.adapter

import com.amazonaws.PopularBookListsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Adapters for the popularBookLists response tree, one object per selection level. Each fromJson
 * reads the fields of an object already opened by the caller. Each toJson writes only name/value
 * pairs, so it must be wrapped by an enclosing writer such as obj().
 */
object PopularBookListsQuery_ResponseAdapter {
  /**
   * Root adapter, which holds only the popularBookLists field.
   */
  object Data : Adapter<PopularBookListsQuery.Data> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListsQuery.Data {
        // The local starts as null so that the check after the loop can tell whether the key was
        // ever seen.
        var popularBookLists: PopularBookListsQuery.PopularBookLists? = null

        loop@ while (true) {
          // selectName maps the next key to its index in RESPONSE_NAMES, and any other result ends
          // the loop. Keys may therefore arrive in any order, and a repeated key overwrites the
          // value read earlier.
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> popularBookLists = PopularBookLists.obj().fromJson(reader, customScalarAdapters)
            else -> break@loop
          }
        }

        // The !! throws a NullPointerException when popularBookLists never appeared, so an
        // incomplete response fails here instead of yielding a partly built Data.
        return PopularBookListsQuery.Data(
          popularBookLists = popularBookLists!!
        )
      }

      /**
       * Fields are always written in this fixed order, whatever order they had when read.
       */
      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListsQuery.Data) {
        writer.name("popularBookLists")
        PopularBookLists.obj().toJson(writer, customScalarAdapters, value.popularBookLists)

      }

      /**
       * The position of each name here is the number matched by the when branch above.
       */
      private val RESPONSE_NAMES = listOf("popularBookLists")
  }

  object PopularBookLists : Adapter<PopularBookListsQuery.PopularBookLists> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListsQuery.PopularBookLists {
        var totalCount: Int? = null
        var edges: List<PopularBookListsQuery.Edge>? = null
        var pageInfo: PopularBookListsQuery.PageInfo? = null

        loop@ while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
            // Each array element is opened as an object and handed to Edge.fromJson. An empty
            // array gives an empty list, which passes the later !! check because only null fails
            // it.
            1 -> edges = Edge.obj().list().fromJson(reader, customScalarAdapters)
            2 -> pageInfo = PageInfo.obj().fromJson(reader, customScalarAdapters)
            else -> break@loop
          }
        }

        // All three fields are required. For example, input with totalCount and edges but no
        // pageInfo throws on pageInfo!!.
        return PopularBookListsQuery.PopularBookLists(
          totalCount = totalCount!!,
          edges = edges!!,
          pageInfo = pageInfo!!
        )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListsQuery.PopularBookLists) {
        writer.name("totalCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)

        writer.name("edges")
        Edge.obj().list().toJson(writer, customScalarAdapters, value.edges)

        writer.name("pageInfo")
        PageInfo.obj().toJson(writer, customScalarAdapters, value.pageInfo)

      }

      /**
       * Example: the key "pageInfo" sits at index 2, so it is read by the third branch. Inserting
       * a name earlier in this list without renumbering the branches would send values into the
       * wrong fields.
       */
      private val RESPONSE_NAMES = listOf("totalCount", "edges", "pageInfo")
  }

  /**
   * One entry of the outer edges array, wrapping a Node. It is a separate type from Edge1 because
   * the nested edges select a different node shape.
   */
  object Edge : Adapter<PopularBookListsQuery.Edge> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListsQuery.Edge {
        var node: PopularBookListsQuery.Node? = null

        loop@ while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> node = Node.obj().fromJson(reader, customScalarAdapters)
            else -> break@loop
          }
        }

        return PopularBookListsQuery.Edge(
          node = node!!
        )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListsQuery.Edge) {
        writer.name("node")
        Node.obj().toJson(writer, customScalarAdapters, value.node)

      }

      private val RESPONSE_NAMES = listOf("node")
  }

  object Node : Adapter<PopularBookListsQuery.Node> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListsQuery.Node {
        var id: String? = null
        var uri: String? = null
        var booksConnection: PopularBookListsQuery.BooksConnection? = null
        var title: PopularBookListsQuery.Title? = null
        var webURL: String? = null

        loop@ while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
            // The JSON key is "URI" (index 1), read into the local uri and passed as the URI
            // parameter. toJson writes "URI" back, so the key's casing survives a round trip.
            1 -> uri = StringAdapter.fromJson(reader, customScalarAdapters)
            // Wrapped in nullable(), so a JSON null gives null here. booksConnection also stays
            // null when the key is absent, because no !! check follows for it.
            2 -> booksConnection = BooksConnection.obj().nullable().fromJson(reader, customScalarAdapters)
            3 -> title = Title.obj().fromJson(reader, customScalarAdapters)
            4 -> webURL = StringAdapter.fromJson(reader, customScalarAdapters)
            else -> break@loop
          }
        }

        // id, URI, title and webURL are required. booksConnection is the only field of Node that
        // may be missing.
        return PopularBookListsQuery.Node(
          id = id!!,
          URI = uri!!,
          booksConnection = booksConnection,
          title = title!!,
          webURL = webURL!!
        )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListsQuery.Node) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("URI")
        StringAdapter.toJson(writer, customScalarAdapters, value.URI)

        writer.name("booksConnection")
        // The name is written first in every case, so a null booksConnection is emitted as a null
        // value and the key is always present in the output.
        BooksConnection.obj().nullable().toJson(writer, customScalarAdapters, value.booksConnection)

        writer.name("title")
        Title.obj().toJson(writer, customScalarAdapters, value.title)

        writer.name("webURL")
        StringAdapter.toJson(writer, customScalarAdapters, value.webURL)

      }

      private val RESPONSE_NAMES = listOf("id", "URI", "booksConnection", "title", "webURL")
  }

  /**
   * Nested connection inside a Node, holding its own edges list and count.
   */
  object BooksConnection : Adapter<PopularBookListsQuery.BooksConnection> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListsQuery.BooksConnection {
        var edges: List<PopularBookListsQuery.Edge1>? = null
        var totalCount: Int? = null

        loop@ while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            // The inner edges array is decoded element by element through Edge1, which gives Node1
            // values rather than Node values.
            0 -> edges = Edge1.obj().list().fromJson(reader, customScalarAdapters)
            1 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
            else -> break@loop
          }
        }

        // Both fields must be present. An empty edges array still passes, but a missing totalCount
        // throws.
        return PopularBookListsQuery.BooksConnection(
          edges = edges!!,
          totalCount = totalCount!!
        )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListsQuery.BooksConnection) {
        writer.name("edges")
        Edge1.obj().list().toJson(writer, customScalarAdapters, value.edges)

        writer.name("totalCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)

      }

      private val RESPONSE_NAMES = listOf("edges", "totalCount")
  }

  /**
   * One entry of the nested edges array, wrapping a Node1.
   */
  object Edge1 : Adapter<PopularBookListsQuery.Edge1> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListsQuery.Edge1 {
        var node: PopularBookListsQuery.Node1? = null

        loop@ while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> node = Node1.obj().fromJson(reader, customScalarAdapters)
            else -> break@loop
          }
        }

        return PopularBookListsQuery.Edge1(
          node = node!!
        )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListsQuery.Edge1) {
        writer.name("node")
        Node1.obj().toJson(writer, customScalarAdapters, value.node)

      }

      private val RESPONSE_NAMES = listOf("node")
  }

  /**
   * Inner node shape, which has only an id and an optional imageURL.
   */
  object Node1 : Adapter<PopularBookListsQuery.Node1> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListsQuery.Node1 {
        var id: String? = null
        var imageURL: String? = null

        loop@ while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
            // NullableStringAdapter accepts a JSON null. If the key is missing the local keeps its
            // initial null, so Node1 can be built without it.
            1 -> imageURL = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            else -> break@loop
          }
        }

        // Only id is checked with !!, and imageURL passes through as is.
        return PopularBookListsQuery.Node1(
          id = id!!,
          imageURL = imageURL
        )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListsQuery.Node1) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("imageURL")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.imageURL)
      }

      private val RESPONSE_NAMES = listOf("id", "imageURL")
  }

  /**
   * Object wrapper around a single required text string.
   */
  object Title : Adapter<PopularBookListsQuery.Title> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListsQuery.Title {
        var text: String? = null

        loop@ while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
            else -> break@loop
          }
        }

        // A title object without "text" throws here, and that also aborts the enclosing Node.
        return PopularBookListsQuery.Title(
          text = text!!
        )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListsQuery.Title) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)

      }

      private val RESPONSE_NAMES = listOf("text")
  }

  /**
   * Paging details that sit beside the outer edges list.
   */
  object PageInfo : Adapter<PopularBookListsQuery.PageInfo> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PopularBookListsQuery.PageInfo {
        var nextPageToken: String? = null
        var hasNextPage: Boolean? = null

        loop@ while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            // nextPageToken is read with the nullable string adapter, so both a JSON null and a
            // missing key leave it null.
            0 -> nextPageToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            1 -> hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
            else -> break@loop
          }
        }

        // hasNextPage is required, and its absence throws even though nextPageToken may be null.
        return PopularBookListsQuery.PageInfo(
          nextPageToken = nextPageToken,
          hasNextPage = hasNextPage!!
        )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PopularBookListsQuery.PageInfo) {
        writer.name("nextPageToken")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.nextPageToken)

        writer.name("hasNextPage")
        // Both keys are always written, with nextPageToken as a null value when it has none.
        BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)

      }

      /**
       * The index order here must match the two when branches above: 0 for nextPageToken and 1 for
       * hasNextPage.
       */
      private val RESPONSE_NAMES = listOf("nextPageToken", "hasNextPage")
  }
}
