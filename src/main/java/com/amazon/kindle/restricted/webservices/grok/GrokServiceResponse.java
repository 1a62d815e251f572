/*
 * Holds the outcome of one service call: an HTTP status code, an optional JSON body and an
 * optional header map. Callers read one header through getHeaderValue, which accepts map values
 * that are either a plain String or a List of Strings.
 */
package com.amazon.kindle.restricted.webservices.grok;

import java.util.List;
import java.util.Map;

public class GrokServiceResponse {
	
	private int responseCode = -1;
	private String jsonResponseBody = null;
	private Map responseHeaders;
	
	public GrokServiceResponse ( int responseCode ) {
		this.responseCode = responseCode;
	}
	public GrokServiceResponse ( int responseCode, String jsonResponseBody, Map responseHeaders ) {
		this.responseCode = responseCode;
		this.jsonResponseBody = jsonResponseBody;
		this.responseHeaders = responseHeaders;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public int getResponseCode() {
		return responseCode;
	}
	public String getJsonResponseBody() {
		return jsonResponseBody;
	}
	public void setJsonResponseBody(String jsonResponseBody) {
		this.jsonResponseBody = jsonResponseBody;
	}
	public void setResponseHeaders(Map responseHeaders) {
		this.responseHeaders = responseHeaders;
	}
	public Map getResponseHeaders() {
		return responseHeaders;
	}
	
	/**
	 * Returns null when the map or the name is null, or when the name is absent. For a List value
	 * only the first element is returned, so a header stored as ["a","b"] yields "a".
	 */
	public String getHeaderValue( String headerName ) {
		String headerValue = null;
		if ( responseHeaders != null && headerName != null ) {
			if ( responseHeaders.get(headerName) instanceof List ) {
				List headerValues = (List)responseHeaders.get(headerName);
				if ( headerValues != null ) {
					headerValue = (String)headerValues.get(0);
				}
			} else {
				headerValue = (String)responseHeaders.get(headerName);
			}	
		}
		return headerValue;
	}
}
