/*
 * An abstract Apache request base that keeps an Android context and account id, and builds an ADP
 * authenticator from them whenever it is asked for its authentication method. Subclasses supply
 * the HTTP verb through getMethod.
 */
package com.selvivo.kindle.http;

import android.content.Context;

import com.amazon.identity.auth.device.api.AuthenticatedHttpRequest;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * HttpRequestBase implementation using ADP for authentication.
 */
public abstract class AuthenticatedHttpRequestBase extends HttpRequestBase implements AuthenticatedHttpRequest
{
    private Context context;
    private String directId;

    public AuthenticatedHttpRequestBase(Context context, String directedId)
    {
        super();
        this.context = context;
        this.directId = directedId;
    }

    @Override
    public AuthenticationMethod getAuthenticationMethod()
    {
        // A new factory and authentication method are built on every call and nothing is cached,
        // so each call reflects the stored context and account.
        return new AuthenticationMethodFactory(context, directId).newAuthenticationMethod(AuthenticationType.ADPAuthenticator);
    }
}
