/*
 * Base of every request to the Grok (KCA) service. A subclass names its URL key (looked up in the
 * grok_urls table), its HTTP method, its query parameters and fills the $VARIABLES of the built
 * URL. The base holds what callers set on any request: JSON body, headers, ETag/Last-Modified,
 * cache flags, response body policy, analytics and section name.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.kindle.restricted.ResponseBodyPolicy;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GrokServiceRequest {

    /** Names a request in analytics and error reports. */
    public enum RequestMetric {
        UNKNOWN, DELETE_SHELF, GET_AGGREGATE_STATS, GET_ANNUAL_CHALLENGES, GET_AUTHOR, GET_AUTHORS_BOOKS,
        GET_AUTHOR_STATS, GET_BOOKS_BY_LIST, GET_BOOKS_ON_SHELF, GET_BOOK_PROGRESS_UPDATES, GET_BOOK_SERIES,
        GET_CHALLENGE, GET_CHALLENGE_BOOKS, GET_CHALLENGE_FRIENDS, GET_CHALLENGE_STATS, GET_GCA_METADATA,
        GET_GROUP, GET_GROUP_FOLDER_LIST, GET_GROUP_MEMBERSHIP, GET_INVITE_METADATA, GET_JWT_TOKEN, GET_LIST,
        GET_MESSAGE, GET_MESSAGE_AVAILABILITY, GET_MESSAGE_STATS, GET_MESSAGE_THREADS, GET_NATIVE_AD,
        GET_NOTIFICATIONS, GET_OPAQUE_PROFILE, GET_READING_SESSION, GET_SHELVES, GET_THREAD, GET_TOPIC,
        GET_TOPIC_FOLDER, GET_TOPIC_POST, GET_USER_CHALLENGES, GET_USER_GROUPS_LIST, GET_WORK_SERIES,
        GET_YEAR_IN_BOOKS, GET_YEAR_IN_BOOKS_COUNT, POST_ACCOUNT_LOOKUP_EMAIL, POST_CREATE_MESSAGE_THREAD,
        POST_CREATE_TOPIC, POST_INVITE_EMAIL, POST_NOTIFICATIONS_RENDER_DATA, POST_PROGRESS_UPDATE,
        POST_RECOMMEND, POST_REPLY_MESSAGE_THREAD, POST_REVIEW, POST_REVIEW_BY_USER_BOOK_PAIRS, POST_SHELF,
        POST_TOPIC_POST, POST_TRANSLATE_URL, POST_USER_NOT_INTERESTED_WORK, PUT_SHELF, PUT_THREAD_READ,
        PUT_TOPIC_READ, UPDATE_SHELVES_FOR_BOOK
    }

    private final Analytics analytics = new Analytics();
    private final Map<String, String> headers = new HashMap<String, String>();
    private ResponseBodyPolicy responseBodyPolicy = ResponseBodyPolicy.PROCESS;
    private String jsonRequestBody;
    private String eTag;
    private String lastModified;
    private String sectionName;
    private boolean skipCache;
    private boolean doNotCache;
    private boolean returnHeaders;

    /** Key of the path template in the grok_urls table, e.g. "cmd.grok.profile". */
    public abstract String getURLKey();

    /** "GET", "HEAD", "POST", "PUT" or "DELETE". */
    public abstract String getHttpRequestMethod();

    public RequestMetric getMetric() {
        return RequestMetric.UNKNOWN;
    }

    /** Query parameters; null values are left out of the URL. */
    public Map getUrlParameters() {
        return null;
    }

    /** Returns the URL with this request's $VARIABLES replaced; the base has none. */
    public URL setUrlVariables(URL url) throws MalformedURLException {
        return url;
    }

    public String requestIdentifier() {
        return getClass().getSimpleName();
    }

    public Map getHeaders() {
        return headers;
    }

    public void setUserAgent(String userAgent) {
        headers.put("User-Agent", userAgent);
    }

    public void setAcceptLanguage(String acceptLanguage) {
        headers.put("Accept-Language", acceptLanguage);
    }

    public void setHeaderNoCache() {
        headers.put("Cache-Control", "no-cache");
    }

    public String getJsonRequestBody() {
        return jsonRequestBody;
    }

    public void setJsonRequestBody(String jsonRequestBody) {
        this.jsonRequestBody = jsonRequestBody;
    }

    public ResponseBodyPolicy getResponseBodyPolicy() {
        return responseBodyPolicy;
    }

    public void setResponseBodyPolicy(ResponseBodyPolicy responseBodyPolicy) {
        this.responseBodyPolicy = responseBodyPolicy;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    /** When set, a cached resource is not used and the request goes to the service. */
    public void skipCache(boolean skipCache) {
        this.skipCache = skipCache;
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    /** When set, the response is not stored in the cache. */
    public void setDoNotCache(boolean doNotCache) {
        this.doNotCache = doNotCache;
    }

    public boolean isDoNotCache() {
        return doNotCache;
    }

    /** When set, the response headers are kept in the KcaResponse. */
    public void setReturnHeaders(boolean returnHeaders) {
        this.returnHeaders = returnHeaders;
    }

    public boolean isReturnHeaders() {
        return returnHeaders;
    }

    /** A batch fails when a request that needs it was not processed. */
    public boolean isSuccessfulProcessingRequired() {
        return false;
    }

    /** Joins the items with commas for a query parameter; null for a null or empty list. */
    protected static String listToString(List list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
