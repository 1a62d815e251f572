/*
 * Describes a GET for one challenge. The URL template found under the cmd.grok.challenge key gets
 * its $CHALLENGEID placeholder filled from the id given at construction, and the request reports
 * itself under the GET_CHALLENGE metric.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class GetChallengeRequest extends GrokServiceRequest
{
  private final String challengeId;

  public GetChallengeRequest(String challengeId)
  {
    this.challengeId = challengeId;
  }
  
  public RequestMetric getMetric()
  {
    return RequestMetric.GET_CHALLENGE;
  }

  @Override
  public URL setUrlVariables(URL url) throws MalformedURLException
  {
    // A missing template yields null instead of an exception.
    if (url == null)
    {
      return null;
    }
    String endPoint = StringUtil.replace(url.getFile(), "$CHALLENGEID", challengeId);
    // Rebuilding from protocol, host, port and file keeps the query string, because getFile
    // includes it, but drops any fragment.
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
    return "cmd.grok.challenge";
  }
}
