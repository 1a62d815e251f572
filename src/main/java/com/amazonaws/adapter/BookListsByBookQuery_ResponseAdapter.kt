/*
 * Converts the bookListsByBook response between JSON and the BookListsByBookQuery model classes,
 * with one adapter object per selection type. Data starts the descent, and each fromJson hands
 * nested objects to a child adapter wrapped by obj(), list() or nullable() to match the field's
 * shape. The path runs Data, BookListsByBook, Edge and Node, then BooksConnection with Edge1 and
 * Node1, or Title, with PageInfo beside the edges. Each fromJson loops on selectName, whose result
 * is the field's index in RESPONSE_NAMES, or -1 when no wanted field is left.
 */
package com.amazonaws.adapter

import com.amazonaws.BookListsByBookQuery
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

object BookListsByBookQuery_ResponseAdapter {
  object Data : Adapter<BookListsByBookQuery.Data> {
    /**
     * The position of each name is the index that selectName returns and that the when branches
     * match.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "bookListsByBook",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.Data {
      var bookListsByBook: BookListsByBookQuery.BookListsByBook? = null
      // A field that appears twice is read twice, and the later value wins.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() wraps the read in the nested JSON object's begin and end.
          0 -> bookListsByBook = BookListsByBook.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Data needs bookListsByBook; a response without it throws NullPointerException at !!.
      return BookListsByBookQuery.Data(
        bookListsByBook = bookListsByBook!!
      )
    }

    /**
     * Writes names and values only; obj() around each child adapter supplies the nested braces.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.Data) {
      writer.name("bookListsByBook")
      // The same obj() wrapper writes the braces of the nested object.
      BookListsByBook.obj().toJson(writer, customScalarAdapters, value.bookListsByBook)
    }
  }

  object BookListsByBook : Adapter<BookListsByBookQuery.BookListsByBook> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "totalCount",
      "edges",
      "pageInfo",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.BookListsByBook {
      var totalCount: Int? = null
      var edges: List<BookListsByBookQuery.Edge>? = null
      var pageInfo: BookListsByBookQuery.PageInfo? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
          // list() reads a JSON array and applies the Edge adapter inside obj() to each element.
          1 -> edges = Edge.obj().list().fromJson(reader, customScalarAdapters)
          2 -> pageInfo = PageInfo.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Example: a response without pageInfo leaves it null, and pageInfo!! throws
      // NullPointerException.
      return BookListsByBookQuery.BookListsByBook(
        totalCount = totalCount!!,
        edges = edges!!,
        pageInfo = pageInfo!!
      )
    }

    /**
     * Fields are written in a fixed order, whatever order they were read in.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.BookListsByBook) {
      writer.name("totalCount")
      IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
      writer.name("edges")
      Edge.obj().list().toJson(writer, customScalarAdapters, value.edges)
      writer.name("pageInfo")
      PageInfo.obj().toJson(writer, customScalarAdapters, value.pageInfo)
    }
  }

  object Edge : Adapter<BookListsByBookQuery.Edge> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "node",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.Edge {
      var node: BookListsByBookQuery.Node? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Node.obj() reads the node object; a missing node throws at node!! below.
          0 -> node = Node.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return BookListsByBookQuery.Edge(
        node = node!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.Edge) {
      writer.name("node")
      Node.obj().toJson(writer, customScalarAdapters, value.node)
    }
  }

  object Node : Adapter<BookListsByBookQuery.Node> {
    /**
     * The JSON names are URI and webURL while the locals are uri and webUrl; only the strings here
     * must match the response.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "URI",
      "booksConnection",
      "title",
      "webURL",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.Node {
      var id: String? = null
      var uri: String? = null
      var booksConnection: BookListsByBookQuery.BooksConnection? = null
      var title: BookListsByBookQuery.Title? = null
      var webUrl: String? = null
      while (true) {
        // Example: {"id":"n1","URI":"u","booksConnection":null,"title":{"text":"t"},"webURL":"w"}
        // takes branches 0 to 4 in turn and builds a Node with no books connection.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> uri = StringAdapter.fromJson(reader, customScalarAdapters)
          // nullable() turns JSON null into null, so booksConnection may be null or missing
          // without failing.
          2 -> booksConnection = BooksConnection.obj().nullable().fromJson(reader, customScalarAdapters)
          3 -> title = Title.obj().fromJson(reader, customScalarAdapters)
          4 -> webUrl = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Only booksConnection is passed without !!; the other four fields throw
      // NullPointerException when missing.
      return BookListsByBookQuery.Node(
        id = id!!,
        URI = uri!!,
        booksConnection = booksConnection,
        title = title!!,
        webURL = webUrl!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.Node) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("URI")
      StringAdapter.toJson(writer, customScalarAdapters, value.URI)
      writer.name("booksConnection")
      // A null booksConnection is written as JSON null.
      BooksConnection.obj().nullable().toJson(writer, customScalarAdapters, value.booksConnection)
      writer.name("title")
      Title.obj().toJson(writer, customScalarAdapters, value.title)
      writer.name("webURL")
      StringAdapter.toJson(writer, customScalarAdapters, value.webURL)
    }
  }

  object BooksConnection : Adapter<BookListsByBookQuery.BooksConnection> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "edges",
      "totalCount",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.BooksConnection {
      // Edge1 and Node1 are separate types from Edge and Node, with their own fields.
      var edges: List<BookListsByBookQuery.Edge1>? = null
      var totalCount: Int? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> edges = Edge1.obj().list().fromJson(reader, customScalarAdapters)
          // Not wrapped in nullable(), so JSON null isn't an accepted value here.
          1 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return BookListsByBookQuery.BooksConnection(
        edges = edges!!,
        totalCount = totalCount!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.BooksConnection) {
      writer.name("edges")
      Edge1.obj().list().toJson(writer, customScalarAdapters, value.edges)
      writer.name("totalCount")
      IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
    }
  }

  object Edge1 : Adapter<BookListsByBookQuery.Edge1> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "node",
    )

    /**
     * Like Edge, Edge1 wraps one required node, read here with Node1's adapter.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.Edge1 {
      var node: BookListsByBookQuery.Node1? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> node = Node1.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return BookListsByBookQuery.Edge1(
        node = node!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.Edge1) {
      writer.name("node")
      Node1.obj().toJson(writer, customScalarAdapters, value.node)
    }
  }

  object Node1 : Adapter<BookListsByBookQuery.Node1> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "imageURL",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.Node1 {
      var id: String? = null
      var imageUrl: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          // NullableStringAdapter lets imageURL be JSON null, and it isn't unwrapped below.
          1 -> imageUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return BookListsByBookQuery.Node1(
        id = id!!,
        imageURL = imageUrl
      )
    }

    /**
     * id is written with the non-null adapter and imageURL with the nullable one, matching the
     * read.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.Node1) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("imageURL")
      // A null imageURL is written as JSON null.
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.imageURL)
    }
  }

  object Title : Adapter<BookListsByBookQuery.Title> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "text",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.Title {
      var text: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Title has one required field; a title object without text throws at text!!.
      return BookListsByBookQuery.Title(
        text = text!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.Title) {
      writer.name("text")
      StringAdapter.toJson(writer, customScalarAdapters, value.text)
    }
  }

  object PageInfo : Adapter<BookListsByBookQuery.PageInfo> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "nextPageToken",
      "hasNextPage",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookListsByBookQuery.PageInfo {
      var nextPageToken: String? = null
      var hasNextPage: Boolean? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // nextPageToken may be null or missing, while hasNextPage is unwrapped below and must be
          // present.
          0 -> nextPageToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Example: {"nextPageToken":null,"hasNextPage":false} gives a PageInfo with a null token and
      // false.
      return BookListsByBookQuery.PageInfo(
        nextPageToken = nextPageToken,
        hasNextPage = hasNextPage!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookListsByBookQuery.PageInfo) {
      writer.name("nextPageToken")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.nextPageToken)
      writer.name("hasNextPage")
      // hasNextPage is a non-null Boolean in the model, so it is written directly with
      // BooleanAdapter.
      BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)
    }
  }
}
