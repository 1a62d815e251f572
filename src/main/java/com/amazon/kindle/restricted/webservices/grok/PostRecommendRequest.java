/*
 * Builds a POST request recommending a book to a user. The constructor only validates and stores
 * its inputs; the JSON body is assembled anew each time getJsonRequestBody is called.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import org.json.simple.JSONObject;

public class PostRecommendRequest extends GrokServiceRequest
{
  private final String targetUserUri;
  private final String bookUri;
  private final Boolean skipActivityPublish;

  public PostRecommendRequest(String targetUserUri, String bookUri, Boolean skipActivityPublish)
  {
    // Both URIs are required; if either is null or empty, construction fails with
    // IllegalArgumentException before any field is set.
    if (StringUtil.isEmpty(targetUserUri) || StringUtil.isEmpty(bookUri)) {
      throw new IllegalArgumentException("targetUserUri and bookUri cannot be empty or null");
    }

    this.targetUserUri = targetUserUri;
    this.bookUri = bookUri;
    this.skipActivityPublish = skipActivityPublish;
  }

  public RequestMetric getMetric()
  {
    return RequestMetric.POST_RECOMMEND;
  }

  public String getJsonRequestBody()
  {
    JSONObject jsonBody = new JSONObject();
    jsonBody.put("to_uri", targetUserUri);
    jsonBody.put("book_uri", bookUri);

    // Null means unspecified, so the key is omitted rather than sent as false.
    if (skipActivityPublish != null) {
      jsonBody.put("skip_activity_publish", skipActivityPublish);
    }
    return jsonBody.toJSONString();
  }

  public String getHttpRequestMethod()
  {
    return "POST";
  }

  public String getTargetUserUri()
  {
    return targetUserUri;
  }

  public String getURLKey()
  {
    return "cmd.grok.postRecommend";
  }
}
