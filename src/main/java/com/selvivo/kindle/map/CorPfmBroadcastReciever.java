/*
 * Reacts to any broadcast it is registered for by starting the account link change service with an
 * unknown link state and both flags false; the intent's action and extras are never read.
 */
package com.selvivo.kindle.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvivo.android.log.Log;
import com.selvivo.kindle.application.AccountLinkChangeService;
import com.selvivo.kindle.application.LinkState;

public class CorPfmBroadcastReciever extends BroadcastReceiver
{
    private final static Log LOG = new Log("GR.CorPfmBroadcastReceiver");

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // The first-run receiver makes the identical call, so either broadcast leads to the same
        // service start.
        AccountLinkChangeService.launchAccountLinkChangeService(context, LinkState.UNKNOWN, false, false);
    }
}
