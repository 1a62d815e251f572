/*
 * Fetches one group by id. The id fills $GROUPID in the template under cmd.grok.getGroup, and the
 * GET is tracked as GET_GROUP.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class GetGroupRequest extends GrokServiceRequest
{
  private final String groupId;
  
  public GetGroupRequest(String groupId)
  {
    this.groupId = groupId;
  }

  public URL setUrlVariables(URL url) throws MalformedURLException
  {
    if (url == null)
    {
      // A missing template gives null, not an exception.
      return null;
    }
    String endPoint = url.getFile();
    // An id that fails isNotEmpty is replaced by an empty string, which removes the placeholder
    // text instead of sending it literally.
    endPoint = StringUtil.replace(endPoint, "$GROUPID", StringUtil.isNotEmpty(groupId) ? groupId : "");
    return new URL(url.getProtocol(), url.getHost(), url.getPort(), endPoint);
  }

  public RequestMetric getMetric()
  {
    return RequestMetric.GET_GROUP;
  }


  public String getGroupId()
  {
    return groupId;
  }


  public String getHttpRequestMethod()
  {
    return "GET";
  }


  public String getURLKey()
  {
    return "cmd.grok.getGroup";
  }
}
