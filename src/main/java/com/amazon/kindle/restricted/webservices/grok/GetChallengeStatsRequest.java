/*
 * Works like the single-challenge request, but for statistics. The id from the constructor
 * replaces $CHALLENGEID in the template found under cmd.grok.challengeStats, and the call is a GET
 * tracked as GET_CHALLENGE_STATS.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class GetChallengeStatsRequest extends GrokServiceRequest
{
  private final String challengeId;

  public GetChallengeStatsRequest(String challengeId)
  {
    this.challengeId = challengeId;
  }

  public RequestMetric getMetric()
  {
    return RequestMetric.GET_CHALLENGE_STATS;
  }

  @Override
  public URL setUrlVariables(URL url) throws MalformedURLException
  {
    if (url == null)
    {
      return null;
    }
    String endPoint = StringUtil.replace(url.getFile(), "$CHALLENGEID", challengeId);
    // Rebuilding from protocol, host, port and file keeps the query string, because getFile
    // includes it, but drops any fragment; a port of -1 stays the protocol default.
    return new URL(url.getProtocol(), url.getHost(), url.getPort(), endPoint);
  }

  public String getChallengeId()
  {
    return challengeId;
  }

  public String getHttpRequestMethod()
  {
    return "GET";
  }

  public String getURLKey()
  {
    return "cmd.grok.challengeStats";
  }
}
