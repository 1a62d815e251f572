/*
 * Builds the HTTP request for one KCP API call. Every request starts with deviceType and userCode;
 * callers then pick a Method and add their own parameters. build() appends the method name,
 * encodes all parameters as a UTF-8 query string on that Method's endpoint, and creates the
 * request through the injected client helper.
 */
package com.selvivo.android.kcp.tos;

import android.content.Context;

import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.http.IHttpClientHelper;
import com.google.common.base.Charsets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Constructs http requests for the authenticated KCP api
 */
public class KcpApiRequestBuilder {

    /**
     * Each constant pairs the name sent as the "method" parameter with its HTTP verb and base
     * endpoint. The buy calls use the secure endpoint and sampling uses the service endpoint.
     */
    public enum Method {
        PREPARE_BUY("prepareBuy", "POST", KcpApiRequestBuilder.ENDPOINT_EXTERNAL_SECURE),
        BUY_ASIN("buyAsin", "POST", KcpApiRequestBuilder.ENDPOINT_EXTERNAL_SECURE),
        SEND_SAMPLE("sendSample", "POST", KcpApiRequestBuilder.ENDPOINT_EXTERNAL_SERVICE)
        ;

        public final String value;
        public final String http;
        public final String endpoint;

        private Method(String value, String http, String endpoint) {
            this.value = value;
            this.http = http;
            this.endpoint = endpoint;
        }
    }

    private static final String
            ENDPOINT_EXTERNAL_SECURE = "https://www.amazon.com/gp/kindle/kcp/external-secure",
            ENDPOINT_EXTERNAL_SERVICE = "https://www.amazon.com/gp/kindle/kcp/external-service",
            USER_CODE = "GROK"
    ;

    @Inject
    private TokenCacheHelper tokenCacheHelper;

    @Inject
    private IHttpClientHelper httpClientHelper;

    /**
     * Parameters keep insertion order in the query string, so the two defaults come first and
     * "method" comes last.
     */
    private List<NameValuePair> params;
    
    private Method method;

    /**
     * setMethod must be called first, because method is dereferenced here. Parameters go in the
     * URL even for POST, for example
     * endpoint?deviceType=..&userCode=GROK&asin=..&method=sendSample. Each call appends another
     * "method" parameter, so build once per builder. A verb other than POST or GET gives null.
     */
    public HttpUriRequest build() {
        addParam("method", method.value);

        String urlParams = URLEncodedUtils.format(params, Charsets.UTF_8.name());
        String requestUrl = method.endpoint + "?" + urlParams;
        HttpUriRequest request = null;

        if (method.http.equals("POST"))
            request = httpClientHelper.createPost(requestUrl);
        else if (method.http.equals("GET"))
            request = httpClientHelper.createGet(requestUrl);

        if (request != null)
            request.addHeader("Accept-Encoding","gzip");


        return request;
    }

    /**
     * The context must be the application object that performs injection. Injection has to happen
     * before tokenCacheHelper is read for the device type.
     */
    public KcpApiRequestBuilder(Context context) {
        ((MyApplication) context).inject(this);

        //everything has these.
        this.params = new ArrayList<NameValuePair>();
        addParam("deviceType", tokenCacheHelper.getDeviceType());
        addParam("userCode", USER_CODE);
    }

    public KcpApiRequestBuilder setMethod(Method method) {
        this.method = method;
        return this;
    }

    /**
     * Duplicate names are kept and sent twice.
     */
    public KcpApiRequestBuilder addParam(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
        return this;
    }

    public KcpApiRequestBuilder addParams(Collection<? extends NameValuePair> pvps) {
        params.addAll(pvps);
        return this;
    }
}
