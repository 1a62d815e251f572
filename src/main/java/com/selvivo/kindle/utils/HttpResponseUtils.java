/*
 * Helpers for Apache HttpClient responses: read the first header of a given name, pull the max-age
 * value out of a Cache-Control value, and drain a response's entity so its connection is released.
 * The methods are independent and share no state apart from the compiled pattern.
 */
package com.selvivo.kindle.utils;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceConstants;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.google.common.base.Strings;
import com.selvivo.kca.KcaResponse;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Utility methods for use with HttpResponse objects.
 */
public final class HttpResponseUtils {

    private static final Log LOG = new Log("GR.HttpResponseUtils");

    public static final String DIRECTIVE_MAX_AGE = "max-age";

    /**
     * Captures only the digits after "max-age=". For example, "public, max-age=3600" yields
     * "3600", returned as text without being parsed.
     */
    private static final Pattern PATTERN_MAX_AGE = Pattern.compile(DIRECTIVE_MAX_AGE + "=(\\d+)");

    /**
     * Gets an HTTP header from a response.
     * 
     * @param response The response.
     * @param headerKey The name of the header to get.
     * @return The value of the header, or null if the header is not found.
     */
    public static String getHeader(HttpResponse response, String headerKey) {
        // When a header appears more than once, only its first occurrence is read.
        Header header = response.getFirstHeader(headerKey);
        return header != null ? header.getValue() : null;
    }

    /**
     * Gets the value of a directive from a Cache-Control header.
     * 
     * Only the max-age directive is currently supported.
     * 
     * @param headerValue The Cache-Control header value.
     * @param directive The directive to search for.
     * @return The value, in seconds, of the directive, or null if not present.
     * @throws IllegalArgumentException The desired cache control directive is not currently supported.
     */
    public static String getCacheControlDirective(String headerValue, String directive) {
        // A null or empty header returns null before the directive is checked, so an unsupported
        // directive throws only when a header value is present.
        if (!Strings.isNullOrEmpty(headerValue)) {
            if (!directive.equals(DIRECTIVE_MAX_AGE)) {
                throw new IllegalArgumentException("Cache-Control directive not supported: " + directive);
            }
            Matcher matcher = PATTERN_MAX_AGE.matcher(headerValue);
            // The header may list several directives, so search within it
            if (matcher.find()) {
                // The first match wins. A non-numeric value such as "max-age=abc" does not match,
                // and the method returns null.
                return matcher.group(1);
            }
        }
        return null;
    }

    /**
     * Releases an HTTP response, cleaning up any connections it might have made and freeing up related system resources. This
     * method must always be called after an actual HTTP response is received to ensure related HTTP connections are closed
     * properly.
     * 
     * @param response The response to release.
     */
    public static void releaseResponse(HttpResponse response) {
        // A null response or one without an entity is a no-op. An IOException is logged and
        // swallowed, so this can be called from cleanup code without throwing.
        if (response != null && response.getEntity() != null) {
            try {
                response.getEntity().consumeContent();
            } catch (IOException e) {
                LOG.i(DataClassification.NONE, false, e, "Failed to consume content from Entity");
            }
        }
    }

    /** The collection size a response reports in its headers (0 when none). */
    public static int getCollectionSize(KcaResponse response) {
        return response.getHeaderAsInt(GrokServiceConstants.HEADER_COLLECTION_COUNT_RESPONSE);
    }
}
