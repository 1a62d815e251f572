/*
 * POSTs a report. The body is the report's JSON taken once at construction, so later changes to
 * the Report object are not sent.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class PostReportRequest extends GrokServiceRequest {
    
    public PostReportRequest( Report report ) {
        super();
        setJsonRequestBody( report.toJSONString() );
    }
    
    public String getHttpRequestMethod() {
        return "POST";
    }
    
    public String getURLKey() {
        return URL_KEY;
    }

    private static final String URL_KEY = "cmd.grok.report";
}
