/*
 * Parses the inherited JSON string into a list of text reviews and optional next and previous page
 * tokens, building each one with an adapter from Adapters. A key absent from the JSON leaves its
 * field at the default: an empty list or null.
 */
package com.amazon.kindle.grok

import com.amazon.kindle.Adapters
import com.amazon.kindle.restricted.grok.AbstractGrokResource
import java.sql.ResultSet
import org.json.simple.JSONArray
import org.json.simple.JSONObject
import org.json.simple.JSONValue

class TextReviewsImpl(rs: ResultSet) : AbstractGrokResource(rs) {

    private var _reviews: List<TextReview> = emptyList()

    private var _nextPageToken: TextReviewPageToken? = null

    private var _prevPageToken: TextReviewPageToken? = null

    override fun parseJSON() {
        val jobj = JSONValue.parse(mJSON) as JSONObject

        jobj["reviews"]?.let { reviews ->
            (reviews as JSONArray).run {
                // Each array element is turned back into a JSON string for the adapter, and
                // elements for which the adapter returns null are dropped from the list.
                _reviews = mapNotNull {
                    Adapters.textReview.fromJson(it.toString())
                }
            }
        }

        // The token object is re-serialized to text because the adapter parses from a string.
        jobj["next_page_token"]?.let { nextPageToken ->
            _nextPageToken = Adapters.textReviewPageToken.fromJson(
                (nextPageToken as JSONObject).toString()
            )
        }

        jobj["previous_page_token"]?.let { prevPageToken ->
            _prevPageToken = Adapters.textReviewPageToken.fromJson(
                (prevPageToken as JSONObject).toString()
            )
        }

    }
}
