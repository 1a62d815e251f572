/*
 * Builds a POST request that publishes a review of a book by its creator, encoding the JSON body
 * once in the constructor. The review text is nested under review_text with the language fixed to
 * en-US, whatever the text's actual language.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.kindle.grok.LibraryBook;

import org.json.simple.JSONObject;

public class PostReviewRequest extends GrokServiceRequest
{
    private String mReviewText;
    private LibraryBook mLibraryBook;

    public PostReviewRequest(String bookUri, String creatorUri, String reviewText, LibraryBook libraryBook, boolean hasSpoilers)
    {
        mReviewText = reviewText;
        mLibraryBook = libraryBook;
        JSONObject body = new JSONObject();
        body.put("book_uri", bookUri);
        body.put("creator_uri", creatorUri);
        JSONObject reviewTextObj = new JSONObject();
        reviewTextObj.put("language", "en-US");
        reviewTextObj.put("text", reviewText);
        body.put("review_text",  reviewTextObj);
        // spoiler_flag carries hasSpoilers unchanged, boxed to a JSON boolean.
        body.put("spoiler_flag", hasSpoilers ? true : false);
        setJsonRequestBody(body.toJSONString());
    }

    public RequestMetric getMetric()
    {
        return RequestMetric.POST_REVIEW;
    }

    public String getHttpRequestMethod()
    {
        return "POST";
    }

    public String getURLKey()
    {
        return "cmd.grok.postReview";
    }
}
