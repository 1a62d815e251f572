/*
 * Provides a GktKcaService whose default error handling only writes a debug log line, so failed
 * background requests never reach the user.
 */
package com.selvivo.kindle.platform;

import android.content.Context;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaTask;

/**
 * Used for requests that are not meant to be shown to the user; exceptions are only logged.
 */
public class BackgroundKcaService extends GktKcaService
{
    private final static Log LOG = new Log("GR.Kca.Gkt.Background");

    public BackgroundKcaService(KcaService kcaService, Context context)
    {
        super(kcaService, context, false);
    }

    @Override
    protected void defaultHandleException(Exception e, KcaTask kcaTask)
    {
        // The exception is attached to the debug log entry; nothing here retries the task or tells
        // the user.
        LOG.d(DataClassification.NONE, false, e, "Exception in background task");
    }
}
