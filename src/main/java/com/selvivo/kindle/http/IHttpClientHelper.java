/*
 * A contract that pairs an HttpClient with factories for HEAD, GET, POST, PUT and DELETE requests.
 * Callers build a request for a URL and run it through getClient, so one helper keeps its requests
 * and client matched.
 */
package com.selvivo.kindle.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Interface for creating HTTPRequest and clients.
 *
 */
public interface IHttpClientHelper {
    HttpClient getClient();

    HttpHead createHead(String url);
    HttpGet createGet(String url);
    HttpPost createPost(String url);
    HttpPut createPut(String url);
    /**
     * Delete returns the broad HttpRequestBase type so an implementation can return a request
     * class other than HttpDelete, as MAPHttpClientHelper does.
     */
    HttpRequestBase createDelete(String url);
}
