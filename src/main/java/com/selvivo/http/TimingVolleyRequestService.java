/*
 * Decorates another VolleyRequestService so each response's network time is logged at verbose
 * level. Each request is rebuilt with a listener that first forwards the response to the caller's
 * listener, then logs. Single requests log their total time. Batch requests log the total, the
 * batch size and a per-task average, all from the first entry of the result map. Error listeners
 * pass through unchanged.
 */
package com.selvivo.http;

import com.amazon.security.DataClassification;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.selvivo.android.log.Log;

import java.util.Map;

public class TimingVolleyRequestService implements VolleyRequestService {
    
    private static final Log LOG = new Log("GR.Timing.Http");
    
    private final VolleyRequestService requestService;

    public TimingVolleyRequestService(VolleyRequestService requestService) {
        this.requestService = requestService;
    }

    @Override
    public void doRequest(final SingleRequest request) throws HttpVolleyException {
        // The request is rebuilt rather than passed on, so the wrapped service sees the timing
        // listener; a null body stays null.
        SingleRequest delegate = new SingleRequest(request.getMethod(), request.getUrl(), request.getBody() == null ? null : new String(
                request.getBody()), new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                request.getListener().onResponse(response);
                LOG.v("single", DataClassification.NONE, false, "%dms", response.networkTimeMs);
            }
        }, request.getErrorListener());
        requestService.doRequest(delegate);
    }

    @Override
    public void doBatchRequest(final BatchRequest batchRequest) throws HttpVolleyException {
        BatchRequest delegate = new BatchRequest(batchRequest, new Response.Listener<Map<Object, NetworkResponse>>() {
            @Override
            public void onResponse(Map<Object, NetworkResponse> response) {
                batchRequest.getListener().onResponse(response);
                // Times the batch by whichever entry the map iterator returns first; the caller's
                // listener has already run by this point.
                NetworkResponse networkResponse = response.entrySet().iterator().next().getValue();
                // Integer division, so 250ms over 4 tasks logs 62ms / task.
                LOG.v("batch", DataClassification.NONE, false, "%dms, %d tasks; %dms / task", networkResponse.networkTimeMs, batchRequest.getBatchSize(),
                        networkResponse.networkTimeMs / batchRequest.getBatchSize());
            }
        }, batchRequest.getErrorListener());
        requestService.doBatchRequest(delegate);
    }
}
