/*
 * Creates ADP-signed requests and the client that sends them. The constructor builds one ADP
 * authentication method for the account and wraps the caller's HttpClient in an
 * AuthenticationAwareHttpClient. HEAD, GET, POST and PUT requests all share that one method
 * object. DELETE instead builds an AuthenticatedHttpDelete from the stored context and account,
 * and that request makes a fresh method each time it is asked.
 */
package com.selvivo.kindle.http;

import android.content.Context;

import com.amazon.identity.auth.device.api.AuthenticatedHttpGet;
import com.amazon.identity.auth.device.api.AuthenticatedHttpHead;
import com.amazon.identity.auth.device.api.AuthenticatedHttpPost;
import com.amazon.identity.auth.device.api.AuthenticatedHttpPut;
import com.amazon.identity.auth.device.api.AuthenticationAwareHttpClient;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * IHttpClientHelper which using the AuthenticationAwareHttpClient
 * wrapped with the provided HttpClient.  It take a string rep of the URL
 * then returns AuthenticatedHttpRequest of the correct type.
 *
 */
public class MAPHttpClientHelper implements IHttpClientHelper {
    /**
     * Built once per helper and reused by every HEAD, GET, POST and PUT request it creates.
     */
    private final AuthenticationMethod _authenticationMethod;
    private final HttpClient _httpClient;
    /**
     * Context and account are kept only for createDelete, which needs them to build its request.
     */
    private final Context context;
    private final String account;


    /**
     * @param wrappedHttpClient The HttpClient you wrap.
     * @param account The Identity Service Account you are working under
     */
    public MAPHttpClientHelper(Context context, HttpClient wrappedHttpClient,
            String account) {
        // Creating an HttpClient and swap in the AuthenticationAwareHttpClient
        AuthenticationMethodFactory authenticationMethodFactory = new AuthenticationMethodFactory(
                context, account);
        _authenticationMethod = authenticationMethodFactory
                .newAuthenticationMethod(AuthenticationType.ADPAuthenticator);
        // Only the wrapping client is kept, and getClient returns it; the raw client passed in is
        // not stored.
        _httpClient = new AuthenticationAwareHttpClient(wrappedHttpClient);
        this.context = context;
        this.account = account;
    }

    @Override
    public HttpHead createHead(String url) {
        return new AuthenticatedHttpHead(url, _authenticationMethod);
    }

    @Override
    public HttpGet createGet(String url) {
        return new AuthenticatedHttpGet(url, _authenticationMethod);
    }

    @Override
    public HttpPost createPost(String url) {
        return new AuthenticatedHttpPost(url, _authenticationMethod);
    }

    @Override
    public HttpPut createPut(String url) {
        return new AuthenticatedHttpPut(url, _authenticationMethod);
    }

    @Override
    public HttpRequestBase createDelete(String url) {
        // Unlike the other verbs, delete does not use the shared authentication method;
        // AuthenticatedHttpDelete gets context and account and derives its own.
        return new AuthenticatedHttpDelete(context, account, url);
    }

    @Override
    public HttpClient getClient() {
        return _httpClient;
    }
}
