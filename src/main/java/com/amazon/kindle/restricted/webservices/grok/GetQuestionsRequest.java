/*
 * Lists questions with a GET, sending every filter as a query parameter rather than a path
 * segment. The four filters are set together in the constructor and can be changed through setters
 * before getUrlParameters is read, so one request can be reused to page through results by moving
 * startAfter.
 */
package com.amazon.kindle.restricted.webservices.grok;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for fetching a list of questions.
 */
public class GetQuestionsRequest extends GrokServiceRequest {
  private static final String URL_KEY = "cmd.grok.getQuestions";

  /**
   * Filter those questions which are tied to this resource_uri
   */
  private String resourceURI;
  
  /**
   * Limit the number of questions in the response.
   */
  private Integer limit;

  /**
   * Specifies a starting index in the list of objects when working
   * with cursors
   */
  private String startAfter;
  
  /**
   * Exclude questions with spoilers from the response.
   */
  private Boolean excludeSpoilers;
  
  /**
   * Any argument may be null; nulls are carried through as null map values.
   */
  public GetQuestionsRequest(String resourceURI, Integer limit,
                             String startAfter, Boolean excludeSpoilers) {
    this.resourceURI = resourceURI;
    this.limit = limit;
    this.startAfter = startAfter;
    this.excludeSpoilers = excludeSpoilers;
  }

  
  public Map getUrlParameters() {
    Map params = new HashMap();
    params.put("resource_uri", resourceURI);
    params.put("start_after", startAfter);
    // Numbers and booleans are sent as text, e.g. limit 10 gives "10" and excludeSpoilers
    // Boolean.TRUE gives "true"; all four keys are always present.
    params.put("limit", limit != null ? limit.toString() : null);
    params.put("exclude_spoilers", excludeSpoilers != null ? excludeSpoilers.toString() : null);
    return params;
  }


  public String getHttpRequestMethod() {
    return "GET";
  }

  public String getURLKey() {
    return URL_KEY;
  }


  public String getResourceURI() {
    return resourceURI;
  }


  public void setResourceURI(String resourceURI) {
    this.resourceURI = resourceURI;
  }


  public Integer getLimit() {
    return limit;
  }


  public void setLimit(Integer limit) {
    this.limit = limit;
  }


  public String getStartAfter() {
    return startAfter;
  }


  public void setStartAfter(String startAfter) {
    this.startAfter = startAfter;
  }


  public Boolean getExcludeSpoilers() {
    return excludeSpoilers;
  }


  public void setExcludeSpoilers(Boolean excludeSpoilers) {
    this.excludeSpoilers = excludeSpoilers;
  }
}
