/*
 * Fetches notifications for one profile. The path template under cmd.grok.getNotifications gets
 * $PROFILEID and $PROFILETYPE filled, and the query carries a fixed type_set filter plus a limit.
 * The one-argument constructor uses a limit of 10. The two-argument one stores any int as given,
 * because neither it nor any setter checks the range.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GetNotificationsRequest extends GrokServiceRequest
{

  private final String profileId;
  private int limit;
  private String profileType;

  public GetNotificationsRequest(String profileId)
  {
    this.profileId = profileId;
    limit = 10;
    profileType = "goodreads";
  }

  public GetNotificationsRequest(String profileId, int limit)
  {
    this.profileId = profileId;
    this.limit = limit;
    profileType = "goodreads";
  }

  public URL setUrlVariables(URL url) throws MalformedURLException
  {
    // The url must be non-null, because getFile is called on it directly.
    String endPoint = url.getFile();
    endPoint = StringUtil.replace(endPoint, "$PROFILEID", profileId);
    endPoint = StringUtil.replace(endPoint, "$PROFILETYPE", profileType);
    return new URL(url.getProtocol(), url.getHost(), url.getPort(), endPoint);
  }

  public Map getUrlParameters()
  {
    Map parameters = new HashMap();
    parameters.put("type_set", "goodreads-www");
    // The int limit is written as decimal text; for example, 10 becomes "10".
    parameters.put("limit", Integer.toString(limit));
    return parameters;
  }

  public RequestMetric getMetric()
  {
    return RequestMetric.GET_NOTIFICATIONS;
  }

  public String getHttpRequestMethod()
  {
    return "GET";
  }

  public String getURLKey()
  {
    return "cmd.grok.getNotifications";
  }

}
