/*
 * A GET request to the customer URL key, with no path variables or parameters of its own; the
 * constructor does nothing.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetCustomerRequest extends GrokServiceRequest {
	private static final String URL_KEY = "cmd.grok.customer";
	
    public GetCustomerRequest() {
    }

    @Override
	public String getHttpRequestMethod() {
		return "GET";
	}

    @Override
	public String getURLKey() {
    	return URL_KEY;
    }
}
