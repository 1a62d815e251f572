/*
 * Builds plain, unsigned Apache requests whose URLs carry fixed cid, deviceType and dsn query
 * parameters instead of a signature. Every create method sends its URL through buildUriString
 * before the request is built. getClient returns the caller's HttpClient unchanged, so all
 * requests go out as given.
 */
package com.selvivo.kindle.http;

import android.net.Uri;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;

/**
 * An IHttpClientHelper which does not authenticate requests but instead appends
 * CID, deviceType, and DSN query parameters.
 *
 */
public class ImpersonatingHttpClientHelper implements IHttpClientHelper {
    /**
     * Set once in the constructor and shared by every request this helper builds.
     */
    private final HttpClient httpClient;
    private final String cid;
    private final String deviceType;
    private final String dsn;

    /**
     * Configure the HTTP client and the parameters which will be appended to all
     * request URLs.
     */
    public ImpersonatingHttpClientHelper(HttpClient httpClient, String cid, String deviceType, String dsn) {
        this.httpClient = httpClient;
        this.cid = cid;
        this.deviceType = deviceType;
        this.dsn = dsn;
    }

    @Override
    public HttpHead createHead(String url) {
        return new HttpHead(buildUriString(url));
    }

    @Override
    public HttpGet createGet(String url) {
        return new HttpGet(buildUriString(url));
    }

    @Override
    public HttpPost createPost(String url) {
        return new HttpPost(buildUriString(url));
    }

    @Override
    public HttpPut createPut(String url) {
        return new HttpPut(buildUriString(url));
    }

    @Override
    public HttpDelete createDelete(String url) {
        return new HttpDelete(buildUriString(url));
    }

    @Override
    public HttpClient getClient() {
        return httpClient;
    }

    /**
     * Build the URI by adding the standard arguments to the URL parsed.
     *
     * @param url the full URL, including any existing query parameters
     * @return URL with impersonation parameters added
     */
    private String buildUriString(String url) {
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

        uriBuilder.appendQueryParameter("cid", cid);
        uriBuilder.appendQueryParameter("deviceType", deviceType);
        uriBuilder.appendQueryParameter("dsn", dsn);

        // appendQueryParameter encodes the values, so the string returned here is already escaped
        // for the Apache request constructors.
        return uriBuilder.build().toString();
    }
}
