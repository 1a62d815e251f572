/*
 * Reacts to any broadcast it is registered for by starting the account link change service with an
 * unknown link state and both flags false; the intent itself is never read.
 */
package com.selvivo.kindle.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvivo.android.log.Log;
import com.selvivo.kindle.application.AccountLinkChangeService;
import com.selvivo.kindle.application.LinkState;

public class FtueBroadcastReceiver extends BroadcastReceiver
{
    private final static Log LOG = new Log("GR.FtueBroadcastReceiver");

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // The arguments match the other unknown-state receiver exactly, so the two broadcasts are
        // handled identically.
        AccountLinkChangeService.launchAccountLinkChangeService(context, LinkState.UNKNOWN, false, false);
    }
}
