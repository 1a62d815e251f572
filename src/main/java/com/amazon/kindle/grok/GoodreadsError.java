package com.amazon.kindle.grok;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The error type the service names in an error answer ({"errorType": ...}), or null.
 */
public class GoodreadsError {

    private String errorType;

    public GoodreadsError(String body) {
        Object json = body == null ? null : JSONValue.parse(body);
        if (json instanceof JSONObject) {
            errorType = (String) ((JSONObject) json).get("errorType");
        }
    }

    public String getErrorType() {
        return errorType;
    }
}
