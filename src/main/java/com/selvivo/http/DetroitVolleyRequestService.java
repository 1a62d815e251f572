/*
 * Debug decorator around another VolleyRequestService that injects delays and failures driven by
 * DebugAppConfig. Each call first sleeps for the configured delay. It then delivers a fake 500
 * NetworkResponse to the listener, throws a communication-stage HttpVolleyException, or passes the
 * request to the wrapped service. Failures are chosen by a configured probability or by a
 * targeted-API pattern matched against the URL path, and the fail-five-hundred flag picks a fake
 * response over an exception. For batches, faults are applied per part by swapping in a listener
 * that rewrites the parsed results.
 */
package com.selvivo.http;

import android.net.Uri;

import com.amazon.security.DataClassification;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.application.DebugAppConfig;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Random;

/**
 * This VolleyRequestService can be used to simulate failures from a http request in order to test failure scenarios
 * coming from the network.
 */
public class DetroitVolleyRequestService implements VolleyRequestService {
    private static final Log LOG = new Log("GR.Http.Detroit");
    private final VolleyRequestService requestService;
    private final DebugAppConfig config;
    private final Random random = new Random();
    /**
     * Built once per instance and reused for every injected failure: status 500, a fixed text
     * body, the configured delay as its network time, and no headers.
     */
    private final NetworkResponse FAKE_RESPONSE;

    public DetroitVolleyRequestService(DebugAppConfig debugAppConfig, VolleyRequestService requestService) {
        this.config = debugAppConfig;
        this.requestService = requestService;
        FAKE_RESPONSE = new NetworkResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, "Fake Server Error".getBytes(), false, config.getHttpDelay(), null);
    }

    @Override
    public void doRequest(SingleRequest request) throws HttpVolleyException {
        // The delay blocks the calling thread; an interrupt only cuts the delay short and the
        // request still goes on.
        if (config.getHttpDelay() > 0L) {
            try {
                Thread.sleep(config.getHttpDelay());
            } catch (InterruptedException e) {
                LOG.w(DataClassification.NONE, false, e, "Delay interrupted");
            }
        }
        // Targeted requests are settled here first: with fail-five-hundred on, the fake 500 is
        // delivered and the check below returns without the real call; otherwise an exception is
        // thrown.
        handleFailureByApi(request);
        if (config.isHttpFailFiveHundred() && isTargeted(request)) {
            return;
        }
        // nextFloat is uniform in [0, 1), so a probability of 0.25 fails about one request in four
        // and 0 turns random failures off.
        if (config.getHttpFailProbability() > 0F && random.nextFloat() < config.getHttpFailProbability()) {
            if (config.isHttpFailFiveHundred()) {
                // After delivering the fake 500 the real request is skipped, so the listener is
                // called once.
                request.getListener().onResponse(FAKE_RESPONSE);
                return;
            } else {
                throw new HttpVolleyException("Fake HTTP error", request, new Exception("Fake HTTP communication error"));
            }
        }
        requestService.doRequest(request);
    }

    private boolean isTargeted(SingleRequest request) {
        final String path = Uri.parse(request.getUrl()).getPath();
        // Targeted only when the config holds a non-empty pattern that matches somewhere in the
        // path; for example, the pattern shelf matches the path /api/shelf/list.
        return path != null && config.getTargetedApi() != null && !config.getTargetedApi().toString().isEmpty()
            && config.getTargetedApi().containsMatchIn(path);
    }

    private void handleFailureByApi(SingleRequest request) throws HttpVolleyException {
        // Same test as isTargeted; a matching request gets the fake 500 or an HttpVolleyException,
        // depending on the fail-five-hundred flag.
        final String path = Uri.parse(request.getUrl()).getPath();
        if (path != null && config.getTargetedApi() != null && !config.getTargetedApi().toString().isEmpty()
            && config.getTargetedApi().containsMatchIn(path)) {
            if (config.isHttpFailFiveHundred()) {
                request.getListener().onResponse(FAKE_RESPONSE);
            } else {
                throw new HttpVolleyException("Fake HTTP error", request,
                                              new Exception("Fake HTTP communication error"));
            }
        }
    }

    @Override
    public void doBatchRequest(BatchRequest request) throws HttpVolleyException {
        if (config.getHttpDelay() > 0L) {
            try {
                Thread.sleep(config.getHttpDelay());
            } catch (InterruptedException e) {
                LOG.w(DataClassification.NONE, false, e, "Delay interrupted");
            }
        }
        // Batch faults are considered when a failure probability is set or a targeted pattern is
        // present.
        if (config.getHttpFailProbability() > 0F || (config.getTargetedApi() != null && !config.getTargetedApi().toString().isEmpty())) {
            if (config.isHttpFailFiveHundred()) {
                final BatchRequest original = request;
                // The copy keeps the original URL, headers, body and id map but uses a listener
                // that edits the parsed id-to-response map before passing it on. Single parts fail
                // while the batch as a whole succeeds.
                request = new BatchRequest(request, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        Map map = (Map) response;
                        Map requestById = original.getRequestsWithId();
                        for (Map.Entry<Object, NetworkResponse> entry : ((Map<Object, NetworkResponse>) map).entrySet()) {
                            final Object key = entry.getKey();
                            SingleRequest r = (SingleRequest) requestById.get(key);
                            final String path = Uri.parse(r.getUrl()).getPath();
                            // Each part is judged on its own, by a fresh random draw against the
                            // probability or by its own URL path matching the targeted pattern.
                            if (random.nextFloat() < config.getHttpFailProbability()
                                    || (config.getTargetedApi() != null && !config.getTargetedApi().toString().isEmpty()
                                        && config.getTargetedApi().containsMatchIn(path))) {
                                entry.setValue(FAKE_RESPONSE);
                            }
                        }
                        original.getListener().onResponse(map);
                    }
                }, request.getErrorListener());
            } else {
                // Without fail-five-hundred, one draw fails the whole batch at once, and the
                // targeted pattern plays no part on this branch.
                if (random.nextFloat() < config.getHttpFailProbability()) {
                    throw new HttpVolleyException("Fake HTTP error", request, new Exception("Fake HTTP communication error"));
                }
            }
        }
        // Sends either the original batch or its copy with the swapped listener.
        requestService.doBatchRequest(request);
    }
}
