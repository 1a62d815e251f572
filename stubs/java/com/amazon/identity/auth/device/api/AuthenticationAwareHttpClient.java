/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/** Runs every request on the wrapped client unchanged: the local account needs no signature. */
public class AuthenticationAwareHttpClient implements HttpClient {
    private final HttpClient client;

    public AuthenticationAwareHttpClient(HttpClient client) {
        this.client = client;
    }

    public HttpParams getParams() { return client.getParams(); }
    public ClientConnectionManager getConnectionManager() { return client.getConnectionManager(); }
    public HttpResponse execute(HttpUriRequest r) throws IOException { return client.execute(r); }
    public HttpResponse execute(HttpUriRequest r, HttpContext c) throws IOException { return client.execute(r, c); }
    public HttpResponse execute(HttpHost h, HttpRequest r) throws IOException { return client.execute(h, r); }
    public HttpResponse execute(HttpHost h, HttpRequest r, HttpContext c) throws IOException { return client.execute(h, r, c); }
    public <T> T execute(HttpUriRequest r, ResponseHandler<? extends T> rh) throws IOException { return client.execute(r, rh); }
    public <T> T execute(HttpUriRequest r, ResponseHandler<? extends T> rh, HttpContext c) throws IOException { return client.execute(r, rh, c); }
    public <T> T execute(HttpHost h, HttpRequest r, ResponseHandler<? extends T> rh) throws IOException { return client.execute(h, r, rh); }
    public <T> T execute(HttpHost h, HttpRequest r, ResponseHandler<? extends T> rh, HttpContext c) throws IOException { return client.execute(h, r, rh, c); }
}
