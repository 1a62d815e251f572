/*
 * Extracts typed Grok resources from KCA responses and treats some HTTP status codes as a normal
 * absence of data, not an error. Both request-keyed overloads look the response up in the map and
 * pass it to getGrokResourceFromResponse.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.android.volley.Request;
import com.selvivo.kca.KcaResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class KcaRequestUtils {
    /**
     * Public and mutable, so anything added to this set changes, for every caller, which empty
     * responses count as absent.
     */
    public static final Set<Integer> NULL_RESOURCE_STATUS_CODES = new HashSet<Integer>();
    
    static {
        NULL_RESOURCE_STATUS_CODES.add(204);
        NULL_RESOURCE_STATUS_CODES.add(404);
        NULL_RESOURCE_STATUS_CODES.add(410);
    }

    /**
     * The HTTP methods requests may use, by name, and the reverse map; any other method is
     * refused when a request is built.
     */
    public static final Map<String, Integer> GR_REQUEST_METHOD_TO_VOLLEY_METHOD = new HashMap<String, Integer>();
    public static final Map<Integer, String> VOLLEY_METHOD_TO_GR_REQUEST_METHOD = new HashMap<Integer, String>();

    static {
        String[] names = {"GET", "POST", "PUT", "DELETE", "HEAD"};
        int[] methods = {Request.Method.GET, Request.Method.POST, Request.Method.PUT, Request.Method.DELETE, Request.Method.HEAD};
        for (int i = 0; i < names.length; i++) {
            GR_REQUEST_METHOD_TO_VOLLEY_METHOD.put(names[i], methods[i]);
            VOLLEY_METHOD_TO_GR_REQUEST_METHOD.put(methods[i], names[i]);
        }
    }

    /**
     * @deprecated use {@link #getGrokResourceFromResponse(KcaResponse)}
     */
    @Deprecated
    public static <T> T getGrokResourceFromResponses(Map<GrokServiceRequest, KcaResponse> responses, GrokServiceRequest request, Class<T> clazz) throws GrokResourceException {
        // The clazz argument is ignored; the type comes only from the caller's assignment.
        return getGrokResourceFromResponse(responses.get(request));
    }

    /**
     *
     * @param responses the responses
     * @param request the request
     * @return the GrokResource in the KcaResponse keyed for the given request, or null if there was a 404, 410, or 204; throws a GrokResourceException if there wasn't a resource but the response code wasn't one listed above.
     * @throws GrokResourceException
     */
    public static <T> T getGrokResourceFromResponses(Map<GrokServiceRequest, KcaResponse> responses, GrokServiceRequest request) throws GrokResourceException {
        return getGrokResourceFromResponse(responses.get(request));
    }
    
    /**
     *
     * @param response the response
     * @return the GrokResource, or null if there was a 404, 410, or 204; throws a GrokResourceException if there wasn't a resource but the response code wasn't one listed above.
     * @throws GrokResourceException
     */
    public static <T> T getGrokResourceFromResponse(KcaResponse response) throws GrokResourceException {
        // A present resource is returned whatever the status. A missing one with status 404
        // returns null, while a missing one with status 500 throws with code 0.
        T grokResource = null;
        
        if (response.getGrokResource() == null) {
            if (!NULL_RESOURCE_STATUS_CODES.contains(response.getHttpStatusCode())) {
                throw new GrokResourceException("Failed parsing or missing resource in response", 0);
            }
        } else {
            // The cast is unchecked because T is erased, so a wrong type shows up as a
            // ClassCastException where the caller assigns the result, not here.
            grokResource = (T) response.getGrokResource();
        }
           
        return grokResource;
    }
}
