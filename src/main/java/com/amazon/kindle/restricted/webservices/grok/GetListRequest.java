/*
 * Fetches a list by id. Unlike the other requests here, it first lets the base class process the
 * template and only then replaces $LISTID in the result.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class GetListRequest extends GrokServiceRequest
{
  private String listId;

  public GetListRequest(String listId)
  {
    this.listId = listId;
  }

  public RequestMetric getMetric()
  {
    return RequestMetric.GET_LIST;
  }

  @Override
  public URL setUrlVariables(URL url) throws MalformedURLException
  {
    // Whatever the base setUrlVariables returns is the input for the $LISTID step; if that is
    // null, this method returns null too.
    URL ret = super.setUrlVariables(url);
    if (ret == null)
    {
      return null;
    }
    String endPoint = StringUtil.replace(ret.getFile(), "$LISTID", listId);
    // Rebuilding keeps the query from getFile but not any fragment.
    ret = new URL(ret.getProtocol(), ret.getHost(), ret.getPort(), endPoint);
    return ret;
  }

  public String getHttpRequestMethod()
  {
    return "GET";
  }

  public String getListId()
  {
    return listId;
  }

  public String getURLKey()
  {
    return "cmd.grok.getList";
  }

}
