/*
 * GET of a page or XML document of the legacy web site through the service's web-view
 * pass-through. The site path (with its own query, e.g. "shelf/list.xml?&user_id=1") travels as
 * the "path" query parameter of the "cmd.grok.webview" command. The answer is XML or HTML: it is
 * not cached and its headers are kept (redirect Location, cookies). Subclasses pick the method.
 */
package com.amazon.kindle.restricted.webservices.grok;

import java.util.HashMap;
import java.util.Map;

public class GetWebViewRequest extends GrokServiceRequest {

    private static final String URL_KEY = "cmd.grok.webview";

    private final String mPath;

    public GetWebViewRequest(String path) {
        mPath = path;
        setDoNotCache(true);
        setReturnHeaders(true);
    }

    public void setAdditionalHeaderParameters(String name, String value) {
        getHeaders().put(name, value);
    }

    public Map getUrlParameters() {
        Map parameters = new HashMap();
        parameters.put("path", mPath);
        return parameters;
    }

    public String getURLKey() {
        return URL_KEY;
    }

    public String getHttpRequestMethod() {
        return "GET";
    }
}
