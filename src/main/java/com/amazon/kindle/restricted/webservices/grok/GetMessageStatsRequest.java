/*
 * Fetches message statistics for one profile by filling $PROFILEID and $PROFILETYPE in the
 * cmd.grok.getMessageStatistics template, and marks the request as not cached. The constructor
 * calls the overridden setDoNotCache(true), and that override refuses false, so caching cannot be
 * switched back on through setDoNotCache.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class GetMessageStatsRequest extends GrokServiceRequest
{
  private final String profileId;
  private String profileType;

  public GetMessageStatsRequest(String profileId)
  {
    this.profileId = profileId;
    this.profileType = "goodreads";
    // This dispatches to the override below, which only passes true on to the base class.
    setDoNotCache(true);
  }

  public RequestMetric getMetric()
  {
    return RequestMetric.GET_MESSAGE_STATS;
  }

  public URL setUrlVariables(URL url) throws MalformedURLException
  {
    String endPoint = url.getFile();
    endPoint = StringUtil.replace(endPoint, "$PROFILEID", profileId);
    endPoint = StringUtil.replace(endPoint, "$PROFILETYPE", profileType);
    return new URL(url.getProtocol(), url.getHost(), url.getPort(), endPoint);
  }

  /**
   * Only true is accepted. Passing false throws UnsupportedOperationException, and the base setter
   * always receives true.
   */
  public void setDoNotCache(boolean doNotCache)
  {
    if (!doNotCache)
    {
      throw new UnsupportedOperationException("Cannot cache request");
    }

    super.setDoNotCache(true);
  }

  public String getHttpRequestMethod()
  {
    return "GET";
  }

  public String getURLKey()
  {
    return "cmd.grok.getMessageStatistics";
  }
}
