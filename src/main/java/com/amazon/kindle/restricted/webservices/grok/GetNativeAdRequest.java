/*
 * Fetches a native ad by id, passing the id as the "id" query parameter instead of in the path.
 * The request is tracked as GET_NATIVE_AD.
 */
package com.amazon.kindle.restricted.webservices.grok;

import java.util.HashMap;
import java.util.Map;

public class GetNativeAdRequest extends GrokServiceRequest
{
  private final String adId;

  public GetNativeAdRequest(String adId)
  {
    this.adId = adId;
  }

  @Override
  public RequestMetric getMetric()
  {
    return RequestMetric.GET_NATIVE_AD;
  }

  @Override
  public Map getUrlParameters()
  {
    // Each call builds a fresh map holding a single entry.
    final HashMap params = new HashMap();

    params.put("id", adId);

    return params;
  }

  public String getAdId()
  {
    return adId;
  }

  @Override
  public String getHttpRequestMethod()
  {
    return "GET";
  }

  @Override
  public String getURLKey()
  {
    return "cmd.grok.getNativeAd";
  }
}
