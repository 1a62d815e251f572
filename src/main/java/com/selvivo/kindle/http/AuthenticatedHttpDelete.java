/*
 * A DELETE request built from a URI string, with the Android context and account id passed up to
 * AuthenticatedHttpRequestBase; getMethod reports the verb.
 */
package com.selvivo.kindle.http;

import android.content.Context;

import java.net.URI;

/**
 * An implementation of HttpDelete which signs the request using ADP.
 *
 */
public class AuthenticatedHttpDelete extends AuthenticatedHttpRequestBase {
    public static final String METHOD_NAME = "DELETE";

    public AuthenticatedHttpDelete(Context context, String directId, String uri)
    {
        super(context, directId);
        // URI.create throws IllegalArgumentException on a malformed string, so a bad URL fails
        // here, when the request is built.
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod()
    {
        return METHOD_NAME;
    }
}
