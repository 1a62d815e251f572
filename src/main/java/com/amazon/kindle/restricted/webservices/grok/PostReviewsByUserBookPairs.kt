/*
 * POSTs one user and book pair as a JSON body to the review-by-pairs endpoint, and sets the
 * response body policy to PROCESS.
 */
package com.amazon.kindle.restricted.webservices.grok

import com.amazon.kindle.restricted.ResponseBodyPolicy
import org.json.simple.JSONArray
import org.json.simple.JSONObject

class PostReviewsByUserBookPairs(val userUri: String?, private val bookUri: String?): GrokServiceRequest() {
    init {
        // The body is {"user_book_pairs":[[userUri,bookUri]]}. A null URI is written as JSON null,
        // and the outer array could hold more pairs, though only one is added.
        val data: JSONObject = JSONObject();
        val userBookPairs: JSONArray = JSONArray();
        val pair: JSONArray = JSONArray();
        pair.add(userUri);
        pair.add(bookUri);
        userBookPairs.add(pair);
        data["user_book_pairs"] = userBookPairs;
        this.jsonRequestBody = data.toJSONString()
        responseBodyPolicy = ResponseBodyPolicy.PROCESS
    }

    override fun getMetric(): RequestMetric {
        return RequestMetric.POST_REVIEW_BY_USER_BOOK_PAIRS
    }

    override fun getHttpRequestMethod(): String {
        return "POST"
    }

    override fun getURLKey(): String {
        return "cmd.grok.postReviewByUserBookPairs"
    }
}
