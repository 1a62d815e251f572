/*
 * Logs each broadcast it receives, then enqueues an account link change worker. It reads nothing
 * from the intent, filters nothing and holds no state.
 */
package com.selvivo.kindle.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.application.AccountLinkUtilsKt;
import com.selvivo.kindle.application.LinkState;

/**
 * Enqueues an account link change check whenever a broadcast is received.
 */
public class CorPfmBroadcastReceiver extends BroadcastReceiver {
    private static final Log LOG = new Log("GR.AccountLinkChangeService");

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.i(DataClassification.NONE, false, "onReceive: " + intent);
        // The intent's contents are never inspected, so the worker is given LinkState.UNKNOWN
        // rather than a known link state.
        AccountLinkUtilsKt.enqueueAccountLinkChangeWorker(context, LinkState.UNKNOWN, false, false);
    }
}
