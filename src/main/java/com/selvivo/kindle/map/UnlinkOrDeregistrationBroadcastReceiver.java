/*
 * Handles unlink and deregistration broadcasts in two steps. The settings unlink action records
 * the unlink time and sends the internal unlinked broadcast. It also schedules an alarm that, 30
 * seconds later, sends UNLINK_FINISHED_ACTION back to this same receiver. That returning action,
 * or any other action, starts the link change service with an UNLINKED state and its last flag
 * set. Data clearing therefore never happens in the same call as the settings unlink action.
 */
package com.selvivo.kindle.map;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.security.DataClassification;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.application.AccountLinkChangeService;
import com.selvivo.kindle.application.LinkState;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.utils.BroadcastUtils;

import java.util.Calendar;

import javax.inject.Inject;

public class UnlinkOrDeregistrationBroadcastReceiver extends BroadcastReceiver
{
    private final static Log LOG = new Log("GR.UnlinkOrDeregistrationBroadcastReceiver");

    /**
     * This broadcast receiver is called to signal that the Kindle has been unlinked from Goodreads.  On the unlinked
     * action it stores the unlink timestamp, broadcasts the internal unlinked action and sets an alarm to clear app
     * data after 30 seconds.  Any other action clears the app data directly.
     */
    private static final String UNLINKED_ACTION = "com.amazon.kindle.otter.settings.GOODREADS_UNLINKED";
    private static final String UNLINK_FINISHED_ACTION = "com.selvivo.kindle.ACTION_UNLINK_DELAY_FINISHED";
    /**
     * Public so code outside this class can match the action that onReceive broadcasts on the
     * first step.
     */
    public static final String INTERNAL_UNLINKED_ACTION = "GOODREADS_UNLINKED";

    @Inject AnalyticsReporter analyticsReporter;
    @Inject PreferenceManager preferenceManager;

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final String action = intent.getAction();

        final String toastMessage = "Goodreads, intent received.  action=" + action;
        LOG.i(DataClassification.NONE, false, toastMessage);

        // The first step does not clear anything itself; it defers that to the alarm set just
        // after the internal broadcast.
        if (UNLINKED_ACTION.equals(action))
        {
            MyApplication.storeUnlinkTimestamp(context);
            BroadcastUtils.sendBroadcast(context, INTERNAL_UNLINKED_ACTION);
            setClearDataAlarm(context);
        }
        else if(UNLINK_FINISHED_ACTION.equals((action)))
        {
            clearApplicationUserData(context);
        }
        else
        {
            clearApplicationUserData(context);
        }
    }

    private void setClearDataAlarm(Context context)
    {
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Calendar cal = Calendar.getInstance();
        // The wait is added to the current wall-clock time; for example, a current time of
        // 1,000,000 ms gives a trigger time of 1,030,000 ms.
        final int waitMillis = 30000; // wait 30 seconds before clearing data
        cal.setTimeInMillis(System.currentTimeMillis() + waitMillis);

        // An explicit intent naming this class, so the delayed broadcast comes back to onReceive
        // carrying UNLINK_FINISHED_ACTION.
        final Intent intent = new Intent(UNLINK_FINISHED_ACTION, null, context.getApplicationContext(), UnlinkOrDeregistrationBroadcastReceiver.class);
        // Request code 0 and the same flags yield a matching PendingIntent on a second unlink, and
        // AlarmManager.set cancels any earlier alarm for the same PendingIntent, so only one
        // pending clear exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // RTC does not wake the device, so a sleeping device receives the broadcast on its next
        // wake, possibly well after 30 seconds.
        am.set(AlarmManager.RTC, cal.getTimeInMillis(), pendingIntent);
    }

    private void clearApplicationUserData(Context context)
    {
        LOG.i(DataClassification.NONE, false, "Clearing app data");
        // UNLINKED with the first flag false and the last flag true is the combination this
        // receiver uses whenever it clears data.
        AccountLinkChangeService.launchAccountLinkChangeService(context, LinkState.UNLINKED, false, true);
    }
}
