/*
 * Asks for a profile link under its own URL key and adds a getGRFBCreds=true query parameter.
 */
package com.amazon.kindle.restricted.webservices.grok;

import java.util.HashMap;
import java.util.Map;

/**
 * Profile link request that also asks for GRFB credentials.
 */
public class GetProfileLinkWithGRFBCredsRequest extends GetProfileLinkRequest {
  private static final String URL_KEY = "cmd.grok.getGRFBCreds";
  
  /**
   * @see GrokServiceRequest#getUrlParameters()
   */
  public Map getUrlParameters() {
      // Builds a fresh map without calling the parent's getUrlParameters, so only this flag is
      // sent.
      Map parameterMap = new HashMap();
      
      parameterMap.put("getGRFBCreds", Boolean.TRUE.toString());
      
      return parameterMap;
  }
  
  public String getURLKey() {
      return URL_KEY;
  }
  
  
}
