/*
 * Builds one page of a group's folder listing. setUrlVariables puts the group id into the $GROUPID
 * slot of the path, and getUrlParameters adds paging as the start_after and limit query values.
 * The next page is fetched with a new instance built from the token of the previous response. The
 * page size starts at DEFAULT_LIMIT and can be changed with setLimit before the parameters are
 * read.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GetGroupFoldersListRequest extends GrokServiceRequest
{
  public static final Integer DEFAULT_LIMIT = 10;
  
  private final String groupId;
  private Integer limit;
  private final String nextPageToken;

  public GetGroupFoldersListRequest(String groupId, String nextPageToken)
  {
    this.groupId = groupId;
    limit = DEFAULT_LIMIT;
    this.nextPageToken = nextPageToken;
  }

  public RequestMetric getMetric()
  {
    return RequestMetric.GET_GROUP_FOLDER_LIST;
  }

  @Override
  public URL setUrlVariables(URL url) throws MalformedURLException
  {
    String endPoint = StringUtil.replace(url.getFile(), "$GROUPID", groupId);
    return new URL(url.getProtocol(), url.getHost(), url.getPort(), endPoint);
  }

  @Override
  public Map getUrlParameters()
  {
    Map parameters = new HashMap();
    // The token is stored even when it is null, as it would be for the first page, because HashMap
    // accepts null values.
    parameters.put("start_after", nextPageToken);
    parameters.put("limit", String.valueOf(limit));
    return parameters;
  }

  public void setLimit(Integer limit)
  {
    // Zero or negative sizes are refused, so limit stays at least 1. For example, setLimit(25)
    // sends "25" and setLimit(0) throws.
    if (limit <= 0)
    {
      throw new IllegalArgumentException("Limit must be > 0");
    }
    this.limit = limit;
  }

  public int getLimit()
  {
    return limit;
  }

  public String getGroupId()
  {
    return groupId;
  }

  public String getHttpRequestMethod()
  {
    return "GET";
  }

  public String getNextPageToken()
  {
    return nextPageToken;
  }

  public String getURLKey()
  {
    return "cmd.grok.getGroupFoldersList";
  }
}
