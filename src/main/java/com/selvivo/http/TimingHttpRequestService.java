/*
 * Decorates another HttpRequestService and logs, at verbose level, the wall-clock time of each
 * single or batch call. A call that throws is not logged, because the exception leaves before the
 * log line.
 */
package com.selvivo.http;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public class TimingHttpRequestService implements HttpRequestService
{
    private static final Log LOG = new Log("GR.Timing.Http");

    private final HttpRequestService httpRequestService;

    public TimingHttpRequestService(HttpRequestService httpRequestService)
    {
        this.httpRequestService = httpRequestService;
    }

    public HttpResponse doRequest(HttpRequestBase request) throws HttpException
    {
        long start = System.currentTimeMillis();
        HttpResponse response = httpRequestService.doRequest(request);
        long elapsed = System.currentTimeMillis() - start;

        // For example, 1234 ms prints as 1.234s.
        LOG.v("single", DataClassification.NONE, false, "%.3fs", elapsed / 1000f);

        return response;
    }

    public Map<Integer, HttpResponse> doBatchRequest(Map<Integer, HttpRequestBase> requests)
            throws HttpException
    {
        long start = System.currentTimeMillis();
        Map<Integer, HttpResponse> response = httpRequestService.doBatchRequest(requests);
        long elapsed = System.currentTimeMillis() - start;

        // 1500 ms over 3 tasks prints 1.500s, 3 tasks; 0.500s / task. An empty map divides a float
        // by zero and prints Infinity or NaN rather than throwing.
        LOG.v("batch", DataClassification.NONE, false, "%.3fs, %d tasks; %.3fs / task",
                elapsed / 1000f, requests.size(), (elapsed / 1000f) / requests.size());

        return response;
    }

}
