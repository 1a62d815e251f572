/*
 * Wraps another KcaService so that each task is replaced by a delegate that logs elapsed time at
 * verbose level under the given tag, then passes the result on to the original task. Timing starts
 * when execute is called, so it covers the whole span up to the callback, not just the callback
 * itself.
 */
package com.selvivo.kca;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.platform.DelegateKcaBatchTask;
import com.selvivo.kindle.platform.DelegateKcaSingleTask;

import java.util.Map;

public class TimingKcaService implements KcaService
{
    private static final Log LOG = new Log("GR.Timing.Kca");

    private final KcaService kcaService;
    private final String logTagExtra;

    public TimingKcaService(KcaService kcaService)
    {
        this(kcaService, null);
    }

    public TimingKcaService(KcaService kcaService, String logTagExtra)
    {
        this.kcaService = kcaService;
        this.logTagExtra = logTagExtra;
    }

    @Override
    public void execute(final KcaSingleTask kcaTask)
    {
        // Only the success path of a single request is logged; times show as seconds with three
        // decimals, so 1234 ms prints 1.234s.
        final long startTime = System.currentTimeMillis();

        KcaSingleTask task = new DelegateKcaSingleTask(kcaTask)
        {
            @Override
            public void onSuccess(KcaResponse kcaResponse)
            {
                long timeElapsedInMilliSeconds = System.currentTimeMillis() - startTime;
                LOG.v(logTagExtra, DataClassification.NONE, false, "%.3fs", (float)timeElapsedInMilliSeconds/1000);

                kcaTask.onSuccess(kcaResponse);
            }
        };

        kcaService.execute(task);
    }

    @Override
    public void execute(final KcaBatchTask kcaTask)
    {
        final long startTime = System.currentTimeMillis();

        KcaBatchTask task = new DelegateKcaBatchTask(kcaTask)
        {
            @Override
            public void handleResponses(Map<Integer, KcaResponse> kcaResponses)
            {
                // Taken before the original task's handler runs, which separates service time from
                // handling time.
                long serviceTimeInMilliSeconds = System.currentTimeMillis() - startTime;
                int numRequests = kcaResponses.size();

                kcaTask.handleResponses(kcaResponses);
                
                long totalTimeInMilliSeconds = System.currentTimeMillis() - startTime;
                // For example, a callback at 1200 ms for three requests whose handling ends at
                // 1500 ms logs Service 1.200s, 0.400s per task, onResponse 0.300s and Total
                // 1.500s.
                long onResponseTimeInMilliSeconds = totalTimeInMilliSeconds - serviceTimeInMilliSeconds;

                LOG.v(logTagExtra, DataClassification.NONE, false, "Service: %.3fs, %d tasks, %.3fs / task; onResponse: %.3fs; Total: %.3fs", 
                    (float)serviceTimeInMilliSeconds/1000,  numRequests, (float)serviceTimeInMilliSeconds/1000/numRequests, 
                    (float)onResponseTimeInMilliSeconds/1000, (float)totalTimeInMilliSeconds/1000);
            }
        };

        kcaService.execute(task);
    }
}
