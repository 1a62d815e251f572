/*
 * Converts the JSON response of BookListsByTagQuery into its Kotlin model objects and back, with
 * one Apollo adapter object per nested response type. Data is the entry point: it reads
 * "bookListsByTag" and hands off down the chain BookListsByTag → Edge → Node → BooksConnection →
 * Edge1 → Node1, with PageInfo and Title as side branches. Each fromJson gathers field values into
 * local nullable variables, matching keys by their position in RESPONSE_NAMES, and then builds the
 * model. A required field that never arrived fails at its !!. Each toJson writes the same keys in
 * a fixed order, and the obj() wrapper opens and closes the enclosing JSON object around each
 * nested adapter.
 */
package com.amazonaws.adapter

import com.amazonaws.BookListsByTagQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object BookListsByTagQuery_ResponseAdapter {
  object BookListsByTag : Adapter<BookListsByTagQuery.BookListsByTag> {
    /**
     * The order matters: selectName returns a key's index in this list, so index 0 is totalCount,
     * 1 is edges and 2 is pageInfo in the when below; reordering the list without reordering the
     * branches would store values in the wrong fields.
     */
    private val RESPONSE_NAMES = listOf<String>(
      "totalCount",
      "edges",
      "pageInfo"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        BookListsByTagQuery.BookListsByTag {
      var _totalCount: Int? = null
      var _edges: List<BookListsByTagQuery.Edge>? = null
      var _pageInfo: BookListsByTagQuery.PageInfo? = null
      // The loop keeps reading keys until selectName reports the end of the object (-1), which
      // reaches else and breaks. Keys may arrive in any order, and a key sent twice overwrites its
      // earlier value.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
          // list() reads a JSON array and passes each element to Edge through obj(), so an empty
          // array gives an empty list rather than null.
          1 -> _edges = Edge.obj().list().fromJson(reader, customScalarAdapters)
          2 -> _pageInfo = PageInfo.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Every field here is required, so a response without totalCount, edges or pageInfo throws
      // NullPointerException at its !! instead of returning a partial object.
      return BookListsByTagQuery.BookListsByTag(
        totalCount = _totalCount!!,
        edges = _edges!!,
        pageInfo = _pageInfo!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: BookListsByTagQuery.BookListsByTag
    ) {
      // Output order is fixed by these calls, whatever order the keys were read in; the enclosing
      // object is opened by the caller or the obj() wrapper, never here.
      writer.name("totalCount")
      IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
      writer.name("edges")
      Edge.obj().list().toJson(writer, customScalarAdapters, value.edges)
      writer.name("pageInfo")
      PageInfo.obj().toJson(writer, customScalarAdapters, value.pageInfo)
    }
  }

  object BooksConnection : Adapter<BookListsByTagQuery.BooksConnection> {
    private val RESPONSE_NAMES = listOf<String>(
      "edges",
      "totalCount"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        BookListsByTagQuery.BooksConnection {
      // Edge1 is a separate type from Edge because these book edges carry Node1, which has only id
      // and imageURL.
      var _edges: List<BookListsByTagQuery.Edge1>? = null
      var _totalCount: Int? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The outer list is not wrapped in nullable(), so a JSON null here would fail rather
          // than give null.
          0 -> _edges = Edge1.obj().list().fromJson(reader, customScalarAdapters)
          1 -> _totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return BookListsByTagQuery.BooksConnection(
        edges = _edges!!,
        totalCount = _totalCount!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: BookListsByTagQuery.BooksConnection
    ) {
      writer.name("edges")
      Edge1.obj().list().toJson(writer, customScalarAdapters, value.edges)
      writer.name("totalCount")
      IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
    }
  }

  object Data : Adapter<BookListsByTagQuery.Data> {
    private val RESPONSE_NAMES = listOf<String>(
      "bookListsByTag"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        BookListsByTagQuery.Data {
      var _bookListsByTag: BookListsByTagQuery.BookListsByTag? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Data receives no obj() wrapper itself, since it reads the top-level object, but it
          // wraps BookListsByTag so that nested object is entered and left correctly.
          0 -> _bookListsByTag = BookListsByTag.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return BookListsByTagQuery.Data(
        bookListsByTag = _bookListsByTag!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: BookListsByTagQuery.Data
    ) {
      writer.name("bookListsByTag")
      BookListsByTag.obj().toJson(writer, customScalarAdapters, value.bookListsByTag)
    }
  }

  object Edge : Adapter<BookListsByTagQuery.Edge> {
    private val RESPONSE_NAMES = listOf<String>(
      "node"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        BookListsByTagQuery.Edge {
      var _node: BookListsByTagQuery.Node? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Node here is the book-list node; its booksConnection in turn reaches Edge1 and Node1.
          0 -> _node = Node.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return BookListsByTagQuery.Edge(
        node = _node!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: BookListsByTagQuery.Edge
    ) {
      writer.name("node")
      Node.obj().toJson(writer, customScalarAdapters, value.node)
    }
  }

  object Edge1 : Adapter<BookListsByTagQuery.Edge1> {
    private val RESPONSE_NAMES = listOf<String>(
      "node"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        BookListsByTagQuery.Edge1 {
      var _node: BookListsByTagQuery.Node1? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _node = Node1.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return BookListsByTagQuery.Edge1(
        node = _node!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: BookListsByTagQuery.Edge1
    ) {
      writer.name("node")
      Node1.obj().toJson(writer, customScalarAdapters, value.node)
    }
  }

  object Node : Adapter<BookListsByTagQuery.Node> {
    /**
     * Keys must match the response exactly, including the upper-case "URI" and "webURL"; a key
     * spelled differently is not matched and its field stays null.
     */
    private val RESPONSE_NAMES = listOf<String>(
      "id",
      "URI",
      "booksConnection",
      "title",
      "webURL"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        BookListsByTagQuery.Node {
      var _id: String? = null
      var _uri: String? = null
      var _booksConnection: BookListsByTagQuery.BooksConnection? = null
      var _title: BookListsByTagQuery.Title? = null
      var _webURL: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _uri = StringAdapter.fromJson(reader, customScalarAdapters)
          // nullable() accepts a JSON null for booksConnection and yields null instead of failing.
          2 -> _booksConnection = BooksConnection.obj().nullable().fromJson(reader,
              customScalarAdapters)
          3 -> _title = Title.obj().fromJson(reader, customScalarAdapters)
          4 -> _webURL = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // booksConnection has no !!, so it stays null both when the key is missing and when it is
      // null; the other four fields are still required.
      return BookListsByTagQuery.Node(
        id = _id!!,
        URI = _uri!!,
        booksConnection = _booksConnection,
        title = _title!!,
        webURL = _webURL!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: BookListsByTagQuery.Node
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("URI")
      StringAdapter.toJson(writer, customScalarAdapters, value.URI)
      writer.name("booksConnection")
      // When booksConnection is null, nullable() writes a JSON null under this key rather than
      // leaving the key out.
      BooksConnection.obj().nullable().toJson(writer, customScalarAdapters, value.booksConnection)
      writer.name("title")
      Title.obj().toJson(writer, customScalarAdapters, value.title)
      writer.name("webURL")
      StringAdapter.toJson(writer, customScalarAdapters, value.webURL)
    }
  }

  object Node1 : Adapter<BookListsByTagQuery.Node1> {
    private val RESPONSE_NAMES = listOf<String>(
      "id",
      "imageURL"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        BookListsByTagQuery.Node1 {
      var _id: String? = null
      var _imageURL: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          // imageURL may be null or missing; for example {"id":"b1","imageURL":null} gives
          // Node1(id = "b1", imageURL = null).
          1 -> _imageURL = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Only id is required here, so a node sent without id throws at its !! even if imageURL is
      // present.
      return BookListsByTagQuery.Node1(
        id = _id!!,
        imageURL = _imageURL
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: BookListsByTagQuery.Node1
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("imageURL")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.imageURL)
    }
  }

  object PageInfo : Adapter<BookListsByTagQuery.PageInfo> {
    private val RESPONSE_NAMES = listOf<String>(
      "nextPageToken",
      "hasNextPage"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        BookListsByTagQuery.PageInfo {
      var _nextPageToken: String? = null
      var _hasNextPage: Boolean? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // nextPageToken accepts null, so {"nextPageToken":null,"hasNextPage":false} gives
          // PageInfo(null, false); leaving out hasNextPage instead throws at the !! below.
          0 -> _nextPageToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return BookListsByTagQuery.PageInfo(
        nextPageToken = _nextPageToken,
        hasNextPage = _hasNextPage!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: BookListsByTagQuery.PageInfo
    ) {
      // A null token is written as an explicit JSON null, so reading the output back gives the
      // same PageInfo.
      writer.name("nextPageToken")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.nextPageToken)
      writer.name("hasNextPage")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)
    }
  }

  /**
   * Title wraps the list title as an object with a single required "text" string, so a node's
   * title is read through obj() rather than as a plain string.
   */
  object Title : Adapter<BookListsByTagQuery.Title> {
    private val RESPONSE_NAMES = listOf<String>(
      "text"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        BookListsByTagQuery.Title {
      var _text: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A title object without "text" fails here, which in turn makes the whole enclosing Node
      // fail.
      return BookListsByTagQuery.Title(
        text = _text!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: BookListsByTagQuery.Title
    ) {
      writer.name("text")
      StringAdapter.toJson(writer, customScalarAdapters, value.text)
    }
  }
}
