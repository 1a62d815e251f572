package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * GetReadingSessionRequest is a Grok request object used to hold parameters
 * for the Get Reading Session service call operation.
 */
public class GetReadingSessionRequest extends GrokServiceRequest {
  /**
   * The profile type is fixed, so $PROFILETYPE is always filled with the same value whatever the
   * caller passes.
   */
  private final String profileType = "goodreads";
  private final String profileId;
  private final String workId;
  private final int limit;
  private final String startAfter;

  /**
   * Creates an instance of GetReadingSessionRequest
   *
   * @param profileId
   *            the user identifier
   * @param workId
   *            the id of the work
   * @param limit
   *            the maximum number of records returned within the response
   * @param startAfter
   *            the record identifier to use as the beginning point in the list
   */
  public GetReadingSessionRequest(String profileId, String workId, int limit, String startAfter) {
    this.profileId = profileId;
    this.workId = workId;
    this.limit = limit;
    this.startAfter = startAfter;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#setUrlVariables(java.net .URL)
   *
   * Sets the url variables necessary for sending the request to the server.
   */
  @Override
  public URL setUrlVariables(URL baseUrl) throws MalformedURLException {
    // Only the path and query of the base URL are rewritten. Protocol, host and port are carried
    // over unchanged. baseUrl must not be null because it is read at once.
    String file = baseUrl.getFile();
    file = StringUtil.replace(file, "$PROFILEID", profileId);
    file = StringUtil.replace(file, "$PROFILETYPE", profileType);
    file = StringUtil.replace(file, "$WORKID", workId);
    return new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(), file);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#getUrlParameters()
   */
  @Override
  public Map getUrlParameters() {
    // Both keys are always present. start_after maps to null when no starting record was given.
    Map<String, String> parameterMap = new HashMap<String, String>();
    parameterMap.put("start_after", startAfter);
    // limit is a primitive int, so a number is always sent; for example 20 becomes "20".
    parameterMap.put("limit", Integer.toString(limit));
    return parameterMap;
  }

  @Override
  public RequestMetric getMetric() {
    return RequestMetric.GET_READING_SESSION;
  }

  @Override
  public String getHttpRequestMethod() {
    return "GET";
  }

  public int getLimit() {
    return limit;
  }

  public String getStartAfter() {
    return startAfter;
  }

  @Override
  public String getURLKey() {
    return "cmd.grok.getReadingSession";
  }

  public String getWorkId() {
    return workId;
  }
}
