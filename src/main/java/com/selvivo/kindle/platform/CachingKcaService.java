/*
 * Wraps another KcaService and answers requests from the Grok cache where possible, forwarding
 * only the rest. A single task either completes at once from the cache or is passed through
 * untouched. A batch is split into cached answers, requests to send, and later requests that share
 * a cache key with one already being sent. Only the first request for each key is sent. A
 * delegating task then merges the sent responses, copies them to the duplicates and hands the full
 * map to the caller. Nothing here writes to the cache.
 */
package com.selvivo.kindle.platform;

import android.util.Pair;

import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.NullResource;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sits around the underlying KcaService, attempting to serve results from the cache.  Responses
 * are *not* put in the cache here.
 */
public class CachingKcaService implements KcaService
{
    private final static Log LOG = new Log("GR.Kca.Caching");

    private final KcaService kcaService;

    public CachingKcaService(KcaService kcaService)
    {
        this.kcaService = kcaService;
    }

    @Override
    public void execute(KcaSingleTask kcaTask)
    {
        GrokServiceRequest request = kcaTask.getRequest();
        GrokResource grokResource = GrokCacheManager.getResource(GrokResourceUtils.getKey(request), true, true);

        // A cached entry is ignored when the request asks to skip the cache, so such requests
        // always reach the wrapped service.
        if (grokResource == null || request.isSkipCache())
        {
            kcaService.execute(kcaTask);
        }
        else
        {
            // NullResource marks a cached empty result; it is answered as a response with a null
            // resource, not treated as a miss.
            if (grokResource instanceof NullResource)
            {
                grokResource = null;
            }
            // Completes synchronously on the calling thread without touching the wrapped service.
            kcaTask.onSuccess(new KcaResponse(grokResource));
        }
    }

    @Override
    public void execute(final KcaBatchTask kcaTask)
    {
        final Map<Integer, GrokServiceRequest> requestsIn = kcaTask.getRequestsToPerform();

        // Return value is all responses, either from cache, or from HTTP request
        final Map<Integer, KcaResponse> responsesForReturn = new HashMap<Integer, KcaResponse>(requestsIn.size());

        // Collection of requests that couldn't be fulfilled from the cache
        final Map<Integer, GrokServiceRequest> requestsToPerform = new HashMap<Integer, GrokServiceRequest>(requestsIn.size());

        // Maps the IDs of unique requests to their grok cache key
        final Map<Integer, String> idOfFirstToCacheKey = new HashMap<Integer, String>(requestsIn.size());

        // Identical requests, maps grok cache key -> [(integer ID, request), (integer ID, request), ...]
        final Map<String, List<Pair<Integer, GrokServiceRequest>>> dupesByCacheKey = new HashMap<String, List<Pair<Integer, GrokServiceRequest>>>(requestsIn.size());

        // Go through requests, see which can be served from cache, which we have to do the HTTP request for
        for (Map.Entry<Integer, GrokServiceRequest> entry : requestsIn.entrySet())
        {
            GrokServiceRequest request = entry.getValue();
            String cacheKey = GrokResourceUtils.getKey(request);
            Integer requestId = entry.getKey();

            // Requests without a key are sent as they are and never grouped, so two keyless
            // requests are both sent.
            if (cacheKey == null)
            {
                // Can't be cached, just pass on to underlying KCA
                requestsToPerform.put(requestId, request);
                continue;
            }

            GrokResource grokResource = GrokCacheManager.getResource(cacheKey, true, true);
            // Skip-cache requests also take this branch, so they are deduplicated by key as well.
            if (grokResource == null || request.isSkipCache())
            {
                // The first request for a cache key is performed; later identical requests are
                // noted and given its response during reconstitution
                List<Pair<Integer, GrokServiceRequest>> dupes = dupesByCacheKey.get(cacheKey);
                // The first ID seen for a key, in the map's iteration order, is the one that gets
                // sent. Example: IDs 1 and 3 share an uncached key K and ID 2 is cached. If 1 is
                // seen before 3, then 1 is sent, 3 is listed under K and 2 is answered now. The
                // log line then reads Asked=3; Cached=1; HTTP=1.
                if (dupes == null)
                {
                    idOfFirstToCacheKey.put(requestId, cacheKey);
                    dupes = new ArrayList<Pair<Integer, GrokServiceRequest>>();
                    dupesByCacheKey.put(cacheKey, dupes);
                    requestsToPerform.put(requestId, request);
                }
                else
                {
                    // A duplicate is neither sent nor answered now; it is filled in later only if
                    // the first request for its key gets a response.
                    dupes.add(new Pair<Integer, GrokServiceRequest>(requestId, request));
                    continue;
                }
            }
            else
            {
                if (grokResource instanceof NullResource)
                {
                    grokResource = null;
                }
                responsesForReturn.put(requestId, new KcaResponse(grokResource));
            }
        }

        // Log the number of HTTP requests saved
        LOG.v(DataClassification.NONE, false,
              "Asked=%d; Cached=%d; HTTP=%d",
              requestsIn.size(), responsesForReturn.size(), requestsToPerform.size());

        // If nothing left to do, all requests came from cache
        if (requestsToPerform.isEmpty())
        {
            // Every request was answered from the cache, so the wrapped service is never called
            // and the callback runs synchronously.
            kcaTask.handleResponses(responsesForReturn);
            LOG.v(DataClassification.NONE, false, "All %d requests served from cache", requestsIn.size());
            return;
        }

        // Some requests remain: perform them, then reconstitute the full response map
        KcaBatchTask reconstitutingTask = new DelegateKcaBatchTask(kcaTask)
        {
            // The wrapped service sees only the reduced set; other calls fall through to
            // DelegateKcaBatchTask.
            @Override
            public Map<Integer, GrokServiceRequest> getRequestsToPerform()
            {
                return requestsToPerform;
            }

            @Override
            public void handleResponses(Map<Integer, KcaResponse> idsToResponses)
            {
                // Every sent response goes back, including those of requests with no cache key.
                responsesForReturn.putAll(idsToResponses);
                // Reconstitution of HTTP requests
                for (Map.Entry<Integer, String> entry : idOfFirstToCacheKey.entrySet())
                {
                    // Only the first ID for each key is visited; responsesForReturn already holds
                    // the cached answers from the first pass, so the new responses are merged into
                    // it.
                    Integer requestId = entry.getKey();
                    KcaResponse response = idsToResponses.get(requestId);

                    // If no response came back for this ID, neither it nor its duplicates are
                    // added to the map passed on.
                    if (response != null)
                    {
                        // This request came from the HTTP response: add it to the return structure
                        responsesForReturn.put(requestId, response);

                        // Get the dupe request list ...
                        String cacheKey = entry.getValue();
                        List<Pair<Integer, GrokServiceRequest>> dupeList = dupesByCacheKey.get(cacheKey);

                        // Loop through them, and place the later (non-HTTP) responses in the return structure
                        for (Pair<Integer, GrokServiceRequest> requestPair : dupeList)
                        {
                            // In the example, the response for ID 1 is also stored under ID 3, so
                            // both entries share one KcaResponse object.
                            responsesForReturn.put(requestPair.first, response);
                        }
                    }
                }

                // Pass on the reconstructed response map.
                kcaTask.handleResponses(responsesForReturn);
            }
        };

        // The caller's handleResponses is reached only through the override above, once the
        // wrapped service delivers its responses.
        kcaService.execute(reconstitutingTask);
    }
}
