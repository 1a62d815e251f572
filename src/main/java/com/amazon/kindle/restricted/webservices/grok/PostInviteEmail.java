/*
 * Builds a POST request that invites someone by email, encoding the body once in the constructor.
 */
package com.amazon.kindle.restricted.webservices.grok;

import org.json.simple.JSONObject;

public class PostInviteEmail extends GrokServiceRequest
{
  private final String email;

  public PostInviteEmail(String email)
  {
    this.email = email;
    JSONObject jsonBody = new JSONObject();
    // A null email leaves the key out, so the body is just an empty JSON object, {}.
    if (email != null)
      jsonBody.put("email", email);
    setJsonRequestBody(jsonBody.toJSONString());
  }

  public RequestMetric getMetric()
  {
    return RequestMetric.POST_INVITE_EMAIL;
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
    return "cmd.grok.postInviteEmailUrl";
  }
}
