/*
 * Wraps another KcaService so each request emits a start metric just before execution and an end
 * metric when the wrapped task either succeeds or hits an exception, then forwards the outcome to
 * the original task.
 */
package com.selvivo.kca;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.platform.DelegateKcaBatchTask;
import com.selvivo.kindle.platform.DelegateKcaSingleTask;

import java.util.Map;

public class TrapzKcaService implements KcaService
{
    private final KcaService kcaService;

    public TrapzKcaService(KcaService kcaService)
    {
        this.kcaService = kcaService;
    }

    @Override
    public void execute(final KcaSingleTask kcaTask)
    {
        KcaSingleTask task = new DelegateKcaSingleTask(kcaTask)
        {
            @Override
            public void onSuccess(KcaResponse kcaResponse)
            {
                // The end event is emitted before the original callback runs, so the measured span
                // leaves out the task's own handling.
                TrapzMetrics.getInstance().getNetworkTpz().emitOnKcaRequestEnd(kcaTask.getRequest());
                kcaTask.onSuccess(kcaResponse);
            }

            @Override
            public boolean handleException(Exception ex)
            {
                TrapzMetrics.getInstance().getNetworkTpz().emitOnKcaRequestEnd(kcaTask.getRequest());
                return kcaTask.handleException(ex);
            }
        };

        // Emitted before execute is called, so the start always comes before any callback, even
        // one delivered synchronously.
        TrapzMetrics.getInstance().getNetworkTpz().emitOnKcaRequestStart(kcaTask.getRequest());
        kcaService.execute(task);
    }

    @Override
    public void execute(final KcaBatchTask kcaTask)
    {
        // Fetched once and captured, so the start and end events report the same id map; this call
        // also rebuilds the task's own id map.
        final Map<Integer, GrokServiceRequest> grokRequests =  kcaTask.getRequestsToPerform();

        KcaBatchTask task = new DelegateKcaBatchTask(kcaTask)
        {
            @Override
            public void handleResponses(Map<Integer, KcaResponse> kcaResponses)
            {
                TrapzMetrics.getInstance().getNetworkTpz().emitOnKcaRequestEnd(grokRequests);
                kcaTask.handleResponses(kcaResponses);
            }

            @Override
            public boolean handleException(Exception ex)
            {
                TrapzMetrics.getInstance().getNetworkTpz().emitOnKcaRequestEnd(grokRequests);
                return kcaTask.handleException(ex);
            }
        };

        TrapzMetrics.getInstance().getNetworkTpz().emitOnKcaRequestStart(grokRequests);
        kcaService.execute(task);
    }
}
