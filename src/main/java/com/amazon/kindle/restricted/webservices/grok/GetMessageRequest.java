/*
 * Fetches a single message. The path template under cmd.grok.getMessage has $PROFILEID,
 * $PROFILETYPE and $MESSAGEID filled from the source profile, a fixed profile type and the message
 * id. The request is tracked as GET_MESSAGE.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class GetMessageRequest extends GrokServiceRequest
{
  private final String sourceId;
  private final String messageId;
  private String profileType;

  public GetMessageRequest(String sourceId, String messageId)
  {
    this.sourceId = sourceId;
    this.messageId = messageId;
    this.profileType = "goodreads";
  }

  public URL setUrlVariables(URL url) throws MalformedURLException
  {
    // The url must be non-null. Each replace works on the result of the previous one, so the three
    // substitutions accumulate into one path.
    String endPoint = url.getFile();
    endPoint = StringUtil.replace(endPoint, "$PROFILEID", this.sourceId);
    endPoint = StringUtil.replace(endPoint, "$PROFILETYPE", this.profileType);
    endPoint = StringUtil.replace(endPoint, "$MESSAGEID", this.messageId);
    return new URL(url.getProtocol(), url.getHost(), url.getPort(), endPoint);
  }

  public RequestMetric getMetric()
  {
    return RequestMetric.GET_MESSAGE;
  }

  public String getHttpRequestMethod()
  {
    return "GET";
  }

  public String getMessageId()
  {
    return this.messageId;
  }

  public String getURLKey()
  {
    return "cmd.grok.getMessage";
  }
}
