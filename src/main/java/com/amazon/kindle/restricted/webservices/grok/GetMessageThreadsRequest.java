/*
 * Requests one page of a profile's message threads. setUrlVariables puts the profile id and a
 * fixed type into $PROFILEID and $PROFILETYPE, and getUrlParameters sends the paging cursor as
 * start_after and the page size as limit. A later page is fetched with a new instance built from
 * the next token. The size defaults to DEFAULT_LIMIT, and setLimit takes effect only if it is
 * called before the parameters are read.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GetMessageThreadsRequest extends GrokServiceRequest
{
  private static final Integer DEFAULT_LIMIT = 10;
  private final String profileId;
  private String profileType;
  private Integer limit;
  private String nextPageToken;

  public GetMessageThreadsRequest(String profileId, String nextPageToken)
  {
    this.profileId = profileId;
    this.profileType = "goodreads";
    this.limit = DEFAULT_LIMIT;
    this.nextPageToken = nextPageToken;
  }

  /**
   * Any int is stored, including zero or negatives. It is boxed so that getUrlParameters can call
   * toString; for example, 20 becomes "20".
   */
  public void setLimit(int limit)
  {
    this.limit = Integer.valueOf(limit);
  }

  public RequestMetric getMetric()
  {
    return RequestMetric.GET_MESSAGE_THREADS;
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
    // A null token, as for a first page, is still put into the map, because HashMap allows null
    // values.
    parameters.put("start_after", nextPageToken);
    parameters.put("limit", limit.toString());
    return parameters;
  }

  public int getLimit()
  {
    return limit;
  }

  public String getHttpRequestMethod()
  {
    return "GET";
  }

  public String getNextPageToken()
  {
    return nextPageToken;
  }

  public String getProfileId()
  {
    return profileId;
  }

  public String getURLKey()
  {
    return "cmd.grok.getMessageThreads";
  }
}
