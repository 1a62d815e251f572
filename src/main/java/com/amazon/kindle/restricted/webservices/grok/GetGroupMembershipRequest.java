/*
 * Builds a GET for one profile's membership in one group. It fills three placeholders in the
 * template under cmd.grok.getGroupMembership: $PROFILEID and $GROUPID come from the constructor,
 * and $PROFILETYPE comes from a type fixed at construction. The request is tracked as
 * GET_GROUP_MEMBERSHIP.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class GetGroupMembershipRequest extends GrokServiceRequest
{
  private final String groupId;
  private final String profileId;
  private final String profileType;
  
  public GetGroupMembershipRequest(String groupId, String profileId)
  {
    this.groupId = groupId;
    this.profileId = profileId;
    profileType = "goodreads";
  }
  
  public URL setUrlVariables(URL url) throws MalformedURLException
  {
    if (url == null)
    {
      return null;
    }
    String endPoint = url.getFile();
    // When isNotEmpty rejects an id, an empty string is substituted, so the placeholder text is
    // removed instead of being sent literally. For example, a path segment "$GROUPID/" becomes
    // just "/".
    endPoint = StringUtil.replace(endPoint, "$PROFILEID", StringUtil.isNotEmpty(profileId) ? profileId : "");
    endPoint = StringUtil.replace(endPoint, "$GROUPID", StringUtil.isNotEmpty(groupId) ? groupId : "");
    endPoint = StringUtil.replace(endPoint, "$PROFILETYPE", profileType);
    return new URL(url.getProtocol(), url.getHost(), url.getPort(), endPoint);
  }
  
  public RequestMetric getMetric()
  {
    return RequestMetric.GET_GROUP_MEMBERSHIP;
  }

  public String getGroupId()
  {
    return groupId;
  }

  public String getHttpRequestMethod()
  {
    return "GET";
  }

  public String getProfileId()
  {
    return profileId;
  }

  public String getProfileType()
  {
    return profileType;
  }

  public String getURLKey()
  {
    return "cmd.grok.getGroupMembership";
  }
}
