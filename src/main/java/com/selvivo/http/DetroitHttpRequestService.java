/*
 * Decorates another HttpRequestService with randomly injected failures, for exercising error
 * handling. Two static fields shared by every instance control it: probability sets how often a
 * failure occurs, and fiveHundred chooses between a synthetic 500 response and a thrown
 * HttpException. When probability is 0 or less, every call passes straight to the wrapped service.
 */
package com.selvivo.http;

import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class DetroitHttpRequestService implements HttpRequestService
{
    /**
     * If true, fake failures are returned as 500 responses instead of thrown exceptions.
     */
    public static boolean fiveHundred;

    /**
     * Probability of a fake failure; 0 disables fake failures.
     */
    public static float probability;

    /**
     * The wrapped service that performs the actual request.
     */
    private final HttpRequestService httpRequestService;

    private final Random r = new Random();

    public DetroitHttpRequestService(final HttpRequestService httpRequestService)
    {
        this.httpRequestService = httpRequestService;
    }

    public HttpResponse doRequest(final HttpRequestBase request) throws HttpException
    {
        // if probability is > 0 and our random function says we should throw a fake HTTPException:
        if (probability > 0 && r.nextFloat() < probability) {
            // nextFloat is uniform in [0,1), so probability 0.25 fails about one call in four, and
            // any value of 1 or more fails every call. The 500 is built locally, so the wrapped
            // service is never called.
            if (fiveHundred) {
                BasicStatusLine fakeStatusLine =
                    new BasicStatusLine(HttpVersion.HTTP_1_1, 500, "Fake Server Error");
                return new BasicHttpResponse(fakeStatusLine);
            }

            // Because it is built with a request and a cause, this exception reports the
            // COMMUNICATION failure stage.
            throw new HttpException("Fake HTTP error", request,
                    new Exception("Fake HTTP communication error"));
        }

        // Go ahead and allow the wrapped HTTP client to perform its duty.
        return httpRequestService.doRequest(request);
    }

    public Map<Integer, HttpResponse> doBatchRequest(final Map<Integer, HttpRequestBase> idToRequestsMap)
            throws HttpException
    {
        // if probability is > 0 and our random function says we should throw a fake HTTPException:
        if (probability > 0) {
            Map<Integer, HttpResponse> result = null;

            if (fiveHundred) {
                // The real batch runs first, and each response is then replaced by a 500 on its
                // own draw, so with probability 0.5 and four entries roughly two come back failed.
                // setValue needs the returned map to be mutable.
                result = httpRequestService.doBatchRequest(idToRequestsMap);

                // Go through the response and fake failures on so many percent of them:
                for (final Map.Entry<Integer, HttpResponse> responseEntry : result.entrySet()) {
                    final float rand = r.nextFloat();

                    if (rand < probability) {
                        // Make the response appear to be a bad(ish) server error
                        BasicStatusLine fakeStatusLine =
                            new BasicStatusLine(HttpVersion.HTTP_1_1, 500, "Fake Server Error");
                        responseEntry.setValue(new BasicHttpResponse(fakeStatusLine));
                    }
                }
            } else if (r.nextFloat() < probability) {
                // The whole batch fails on one draw before anything is sent. The exception carries
                // a new anonymous request whose method is POST, not any entry of the map.
                throw new HttpException("Fake HTTP error", new HttpRequestBase() {
                    @Override
                    public String getMethod()
                    {
                        return "POST";
                    }
                }, new Exception("Fake HTTP communication error"));
            }

            // result is set only on the fiveHundred path; otherwise execution falls through to the
            // real batch call below.
            if (result != null) {
                return result;
            }

        }

        // Go ahead and allow the wrapped HTTP client to perform its duty.
        return httpRequestService.doBatchRequest(idToRequestsMap);
    }
}
