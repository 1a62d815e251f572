/*
 * Intercepts Kca requests and answers them from MockServer's shared singleton, passing unmatched
 * ones to the wrapped service. A single task is completed at once with its mocked response. A
 * batch task loses its mocked requests before delegation, and a wrapping task merges their
 * responses back under the same keys in handleResponses.
 */
package com.selvivo.kindle.platform;

import android.util.SparseArray;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.debug.MockServer;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;

import java.util.Iterator;
import java.util.Map;

/**
 * <p>{@link KcaService} implementation used for debugging purposes. It allows for mocking
 * responses from specific Kca requests using the {@link MockServer}.</p>
 * <p>MockingKcaService is a decoration on {@link KcaService}; requests without a mock
 * response are passed on to the wrapped service.</p>
 *
 */
public class MockingKcaService implements KcaService {

    private static final Log LOG = new Log("GR.Kca.Mocking");

    private final KcaService delegateService;

    public MockingKcaService(KcaService delegateService) {
        this.delegateService = delegateService;
        // Started here so the server is running before either execute method queries it.
        MockServer.INSTANCE.start();
    }

    @Override
    public void execute(KcaSingleTask kcaTask) {
        KcaResponse kcaResponse = MockServer.INSTANCE.getResponse(kcaTask.getRequest());

        if(kcaResponse != null) {
            LOG.v(DataClassification.NONE, false, "Using mock response for request \"" + kcaTask.getRequest().getClass().getSimpleName()
                    + "\"");
            // A mocked single task never reaches the delegate; onSuccess runs synchronously inside
            // this call.
            kcaTask.onSuccess(kcaResponse);
        } else {
            delegateService.execute(kcaTask);
        }
    }

    @Override
    public void execute(KcaBatchTask kcaTask) {
        // With no mocks at all, the batch goes to the delegate unchanged and no per-request lookup
        // is done.
        if (MockServer.INSTANCE.hasMocks()) {
            final SparseArray mockedRequests = new SparseArray();
            Iterator<Map.Entry<Integer,GrokServiceRequest>> iterator = kcaTask.getRequestsToPerform().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer,GrokServiceRequest> entry = iterator.next();
                KcaResponse response = MockServer.INSTANCE.getResponse(entry.getValue());
                if (response != null) {
                    LOG.v(DataClassification.NONE, false, "Using mock response for request " + entry.getValue().getClass().getSimpleName() + " in batch request.");
                    mockedRequests.put(entry.getKey(), entry.getValue());
                    // Removing through the iterator drops the entry from the map returned by
                    // getRequestsToPerform during iteration. Example: with keys 1, 2 and 3 and
                    // only 2 mocked, the delegate performs 1 and 3.
                    iterator.remove();
                }
            }
            if (mockedRequests.size() > 0) {
                kcaTask = new DelegateKcaBatchTask(kcaTask) {
                    @Override
                    public void handleResponses(Map kcaResponses) {
                        for (int i = 0; i < mockedRequests.size(); i++) {
                            // The response is looked up again rather than kept from the scan, and
                            // is stored under the request's original key.
                            kcaResponses.put(mockedRequests.keyAt(i), MockServer.INSTANCE.getResponse(
                                    (GrokServiceRequest)mockedRequests.valueAt(i)));
                        }
                        super.handleResponses(kcaResponses);
                    }
                };
            }
        }

        // Reached even when every request was mocked; the delegate then gets a batch with no
        // requests left to perform.
        this.delegateService.execute(kcaTask);
    }
}
