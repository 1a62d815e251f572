/*
 * Describes a POST request that sends one email address as a JSON object under the key email; the
 * body is built fresh on each getJsonRequestBody call instead of being stored.
 */
package com.amazon.kindle.restricted.webservices.grok;

import org.json.simple.JSONObject;

public class PostAccountLookupEmail extends GrokServiceRequest
{
  private String email;

  public PostAccountLookupEmail(String email)
  {
    this.email = email;
  }

  public RequestMetric getMetric()
  {
    return RequestMetric.POST_ACCOUNT_LOOKUP_EMAIL;
  }

  public String getJsonRequestBody()
  {
    JSONObject jsonBody = new JSONObject();
    jsonBody.put("email", this.email);
    return jsonBody.toJSONString();
  }

  public String getEmail()
  {
    return this.email;
  }

  public String getHttpRequestMethod()
  {
    return "POST";
  }

  public String getURLKey()
  {
    return "cmd.grok.postAccountLookupEmailUrl";
  }
}
