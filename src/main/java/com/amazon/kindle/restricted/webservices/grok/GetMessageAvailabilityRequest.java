/*
 * Sends a GET keyed cmd.grok.getMessageAvailability that names a source profile in the path and a
 * recipient in the query. The source id fills $PROFILEID and a fixed profile type fills
 * $PROFILETYPE, while the recipient goes out as the recipient_uri query value. The request is
 * tracked as GET_MESSAGE_AVAILABILITY.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GetMessageAvailabilityRequest extends GrokServiceRequest
{
  /**
   * The source profile id is substituted for $PROFILEID; it is read only inside setUrlVariables
   * and has no getter.
   */
  private final String sourceId;
  private final String recipientUri;
  private String profileType;

  public GetMessageAvailabilityRequest(String sourceId, String recipientUri)
  {
    this.sourceId = sourceId;
    this.recipientUri = recipientUri;
    this.profileType = "goodreads";
  }

  public URL setUrlVariables(URL url) throws MalformedURLException
  {
    // The template must be non-null, because getFile is called on it directly.
    String endPoint = url.getFile();
    endPoint = StringUtil.replace(endPoint, "$PROFILEID", this.sourceId);
    endPoint = StringUtil.replace(endPoint, "$PROFILETYPE", this.profileType);
    return new URL(url.getProtocol(), url.getHost(), url.getPort(), endPoint);
  }

  public Map getUrlParameters()
  {
    Map parameters = new HashMap();
    // A single query entry; the recipient is not placed in the path.
    parameters.put("recipient_uri", this.recipientUri);
    return parameters;
  }

  public RequestMetric getMetric()
  {
    return RequestMetric.GET_MESSAGE_AVAILABILITY;
  }

  public String getHttpRequestMethod()
  {
    return "GET";
  }

  public String getRecipientUri()
  {
    return this.recipientUri;
  }

  public String getURLKey()
  {
    return "cmd.grok.getMessageAvailability";
  }
}
