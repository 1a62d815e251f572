/*
 * A GET for invite metadata with no fields of its own: it names only the URL key, the HTTP method
 * and the GET_INVITE_METADATA metric.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetInviteMetadataRequest extends GrokServiceRequest
{
  @Override
  public RequestMetric getMetric()
  {
    return RequestMetric.GET_INVITE_METADATA;
  }

  @Override
  public String getHttpRequestMethod()
  {
    return "GET";
  }

  @Override
  public String getURLKey()
  {
    return "cmd.grok.getInviteMetadata";
  }

}
