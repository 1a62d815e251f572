package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.settings.Interval;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A response for a treatment assignment call.
 * 
 */
class ServiceResponse {
    
    /* The HTTP header keys read from the response */
    private static final String HEADER_KEY_CONTENT_TYPE = "Content-Type";
    /**
     * Only the first value of this header is read, and it must be a single "max-age=N" directive;
     * any other directive or a list of directives fails the split check below.
     */
    private static final String HEADER_KEY_CACHE_CONTROL = "Cache-Control";

    /* Header values constants */
    private static final String MAX_AGE_HEADER = "max-age";
    /**
     * Matched as a prefix, so "application/json; charset=utf-8" is accepted.
     */
    private static final String CONTENT_TYPE_JSON_VALUE = "application/json";

    /* The message of the exception thrown in cases where there is a Header error */
    private static final String EXCEPTION_MSG_SERVICE_HEADER_CONTENT_TYPE_NOT_EXISTS_ERROR = "Service doesn't return a content type.";
    private static final String EXCEPTION_MSG_SERVICE_HEADER_CONTENT_TYPE_VALUE_ERROR = "Service returns type %s, expecting %s";

    private static final String EXCEPTION_MSG_SERVICE_HEADER_CACHE_CONTROL_KEY_NOT_EXISTS = "Missing cache control key";
    private static final String EXCEPTION_MSG_SERVICE_HEADER_CACHE_CONTROL_VALUE_ERROR = "Service returns cache control %s, expecting %s.";

    /* The format of the cache control key */
    private static final String CACHE_CONTROL_TTL_KEY_FORMAT = "max-age=<cache_control_value>";

    /**
     * The default value in seconds, in case an error occurs while reading the cache control value
     * from the header.
     */
    private static final int DEFAULT_CACHE_CONTROL_VALUE_IN_SECONDS = 60;

    /**
     * A constructor of {@link ServiceResponse}
     * 
     * @param headers
     *            The response headers.
     * @param payload
     *            The payload of the response. Should be able to parse to JSON objects.
     * @param appInfo
     *            The application info passed to the assignment parser.
     * @throws IOException
     *             Thrown when the payload or the headers do not fulfill the schema, or the payload is {@code null}.
     */
    ServiceResponse(final Map<String, List<String>> headers, final String payload, final String appInfo)
            throws IOException {

        // A null payload is rejected here; a response without a payload goes through the
        // headers-only constructor, which never parses JSON.
        if (null == payload) {
            throw new IOException("Service payload should only be null if using createEmptyResponse");
        }

        if (null == headers) {
            throw new IOException("Headers should not be null");
        }
        
        /*
         * Checks whether the content type header exists.
         */
        if(headers.get(HEADER_KEY_CONTENT_TYPE) == null 
        		|| headers.get(HEADER_KEY_CONTENT_TYPE).isEmpty()
        		|| headers.get(HEADER_KEY_CONTENT_TYPE).get(0) == null) {
        	throw new IOException(EXCEPTION_MSG_SERVICE_HEADER_CONTENT_TYPE_NOT_EXISTS_ERROR);
        }

        // Only the first Content-Type value is checked; later values in the list are ignored.
        if (!headers.get(HEADER_KEY_CONTENT_TYPE).get(0).startsWith(CONTENT_TYPE_JSON_VALUE)) {
            throw new IOException(String.format(EXCEPTION_MSG_SERVICE_HEADER_CONTENT_TYPE_VALUE_ERROR,
                    headers.get(HEADER_KEY_CONTENT_TYPE).get(0), CONTENT_TYPE_JSON_VALUE));
        }

        // The cache control header is validated before the payload is parsed, so a bad header
        // fails the response even when the JSON is valid.
        mCacheControl = getCacheControlValue(headers);
        mTreatments = ServiceAssignmentJSONParser.parse(payload, appInfo);
    }

    /**
     * A constructor of {@link ServiceResponse} with default parameters in case of a failed service response.
     * 
     * @param headers
     *            The response headers.
     */
    public ServiceResponse(final Map<String, List<String>> headers) {
        // This constructor never throws: a missing or malformed Cache-Control falls back to 60
        // seconds, and an unparsable max-age number yields a zero TTL.
        Interval ttl = null;

        try {
            ttl = getCacheControlValue(headers);
        } catch (IOException e) {
            /* 
             * There is an error in the header's cache control key. In this case we take the
             * default time to live which is 60 seconds.
             */
            ttl = new Interval(DEFAULT_CACHE_CONTROL_VALUE_IN_SECONDS, TimeUnit.SECONDS);
        }

        mCacheControl = ttl;
        // A failed response carries no assignments, so callers get an empty map rather than null.
        mTreatments = new HashMap<String, String>();
    }

    /**
     * A method to fetch the content value of the Cache-Control HTTP Header.
     * The method accepts as input a {@link Map} of HTTP Headers.
     * If the key exists in the provided headers a suitable {@link Interval} in seconds is 
     * returned. Otherwise an {@link IOException} is thrown.
     */
    private Interval getCacheControlValue(final Map<String, List<String>> headers) throws IOException {
        final Interval ttl;

        /* Extract the cache control value from the headers map. */
        if (headers.get(HEADER_KEY_CACHE_CONTROL) == null 
        		|| headers.get(HEADER_KEY_CACHE_CONTROL).isEmpty()
        		|| headers.get(HEADER_KEY_CACHE_CONTROL).get(0) == null) {
            throw new IOException(EXCEPTION_MSG_SERVICE_HEADER_CACHE_CONTROL_KEY_NOT_EXISTS);
        } else {
            final String cacheControl = headers.get(HEADER_KEY_CACHE_CONTROL).get(0);
            // Example: "max-age=300" splits into ["max-age", "300"] and gives 300 seconds;
            // "max-age=300, private" leaves "300, private", which fails Long.parseLong and yields
            // a zero TTL; "no-cache" gives one element and throws.
            final String[] cacheControlVal = cacheControl.split("=");
            
            if (cacheControlVal.length == 2 && MAX_AGE_HEADER.equals(cacheControlVal[0].trim())) {
                final String value = cacheControlVal[1].trim();
                
                try {
                    // A negative number such as "max-age=-5" parses successfully and is passed to
                    // Interval unchanged.
                    ttl = new Interval(Long.parseLong(value), TimeUnit.SECONDS);
                } catch (NumberFormatException exp) {
                    /* 
                     * If found an invalid TTL value, we like to set a zero TTL (does not have expiration time period).
                     * This is because in the cases of error in the parsing we like it to be checked again as soon as
                     * possible.
                     */
                    return new Interval(0l, TimeUnit.SECONDS);
                }
            } else {
                throw new IOException(String.format(EXCEPTION_MSG_SERVICE_HEADER_CACHE_CONTROL_VALUE_ERROR,
                        cacheControl,
                        CACHE_CONTROL_TTL_KEY_FORMAT));
            }
        }

        return ttl;
    }

    /**
     * Gets the list of treatment assignments.
     * 
     * @return the treatments, having key the weblab ID and value the assignment.
     */
    Map getAssignments() {
        return mTreatments;
    }

    /**
     * Gets the time to live of the service response.
     * 
     * @return The time to live.
     */
    Interval getTtl() {
        return mCacheControl;
    }

    /**
     * The interval time to wait before doing a new service call.
     */
    private Interval mCacheControl;

    /**
     * The JSON treatment assignments map of the call.
     */
    private final Map mTreatments;
}
