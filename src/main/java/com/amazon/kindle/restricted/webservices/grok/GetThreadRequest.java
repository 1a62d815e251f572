package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * GetThreadRequest is a Grok request object used to hold parameters for the
 * Get Thread web service call operation.
 */
public class GetThreadRequest extends GrokServiceRequest {
    /**
     * This default is in place until setLimit replaces it, so limit is never null and
     * getUrlParameters can call toString on it directly.
     */
    private static final Integer DEFAULT_LIMIT = 10;

    /**
     * The id of the user.
     */
    private final String sourceId;

    /**
     * Identifies the thread whose details are sought.
     */
    private final String threadId;

    /** The next token required to move to the next page. */
    private final String nextPageToken;

    /**
     * The type of profile. Currently hardcoded to value Goodreads.
     */
    private String profileType;

    /** Max number of messages in a thread to be returned. */
    private Integer limit;

    /**
     * Creates an instance of GetThreadRequest
     *
     * @param sourceId
     *            the user identifier
     * @param threadId
     *            identifier for the thread whose details will be obtained.
     * @param nextPageToken
     *            the next page token which helps determine the page in the
     *            paged result.
     */
    public GetThreadRequest(String sourceId, String threadId, String nextPageToken) {
        this.sourceId = sourceId;
        this.threadId = threadId;
        this.nextPageToken = nextPageToken;
        // The profile type is fixed here, so $PROFILETYPE always gets the same value for this
        // request.
        profileType = "goodreads";
        limit = DEFAULT_LIMIT;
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
        // baseUrl must not be null. The ids are substituted as given, with no empty-string
        // fallback.
        String file = baseUrl.getFile();
        file = StringUtil.replace(file, "$PROFILEID", sourceId);
        file = StringUtil.replace(file, "$PROFILETYPE", profileType);
        file = StringUtil.replace(file, "$THREADID", threadId);

        return new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(), file);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#getUrlParameters()
     */
    @Override
    public Map getUrlParameters() {
        Map<String, String> parameterMap = new HashMap<String, String>();
        // The next page token is sent as start_after. It maps to null on the first page.
        parameterMap.put("start_after", nextPageToken);
        parameterMap.put("limit", limit.toString());
        return parameterMap;
    }

    /**
     * The limit of the number of elements retrieved by this request; the
     * limit must be > 0.
     *
     * @param limit
     *            The limit of the number of elements retrieved by this
     *            request.
     */
    public void setLimit(Integer limit) {
        // Unboxing a null limit throws NullPointerException rather than IllegalArgumentException.
        // Zero and negative values are rejected, so limit stays positive.
        if (limit > 0) {
            this.limit = limit;
        } else {
            throw new IllegalArgumentException("Limit must be > 0");
        }
    }

    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_THREAD;
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

    public Integer getLimit() {
        return limit;
    }

    /**
     * @return the next page token
     */
    public String getNextPageToken() {
        return nextPageToken;
    }

    /**
     * @return the threadId
     */
    public String getThreadId() {
        return threadId;
    }

    @Override
    public String getURLKey() {
        return "cmd.grok.getThread";
    }
}
