package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class GetWorkSeriesRequest extends GrokServiceRequest {
    private final String workId;

    /**
     * Creates an instance of GetWorkSeriesRequest
     *
     * @param workId the id of the work
     */
    public GetWorkSeriesRequest(String workId) {
        this.workId = workId;
    }

    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_WORK_SERIES;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#setUrlVariables(java.net .URL)
     *
     * Sets the url variables necessary for sending the request to the server.
     * This handles the unusual case where the url variable may be missing
     * or null.
     */
    @Override
    public URL setUrlVariables(URL baseUrl) throws MalformedURLException {
        // A null base URL returns null instead of throwing.
        if (baseUrl == null) {
            return null;
        }

        String baseFile = baseUrl.getFile();
        // workId is substituted as given. Unlike the topic requests, there is no empty-string
        // fallback.
        baseFile = StringUtil.replace(baseFile, "$WORKID", getWorkId());
        return new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(), baseFile);
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

    @Override
    public String getURLKey() {
        return "cmd.grok.getWorkSeries";
    }

    public String getWorkId() {
        return workId;
    }

}
