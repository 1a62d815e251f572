/*
 * Handles the broadcast that reports the account as linked. It builds a message from the intent's
 * action and data string, shows that message as a long toast only when developer mode is on, and
 * always logs it. It then starts the link change service with a LINKED state.
 */
package com.selvivo.kindle.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.application.AccountLinkChangeService;
import com.selvivo.kindle.application.LinkState;
import com.selvivo.kindle.application.MyApplication;

/**
 * This broadcast receiver is called to signal that the Kindle has been linked with Goodreads
 */
public class GoodreadsLinkedBroadcastReceiver extends BroadcastReceiver
{

    private final static Log LOG = new Log("GR.GoodreadsLinkedBroadcastReceiver");

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final MyApplication application = (MyApplication) context.getApplicationContext();
        // getDataString can return null; string concatenation then inserts the text null instead
        // of throwing.
        final String toastMessage = "Goodreads, intent received.\naction=" + intent.getAction() + "\ndataString=" + intent.getDataString();

        if(application.isDevEnabled())
        {
            Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
        }

        LOG.i(DataClassification.NONE, false, toastMessage);

        // Unlike the other receivers here, this passes LINKED and sets the first flag to true.
        AccountLinkChangeService.launchAccountLinkChangeService(context, LinkState.LINKED, true, false);
    }
}
