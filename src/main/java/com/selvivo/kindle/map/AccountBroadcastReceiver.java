/*
 * Handles an incoming account broadcast. It logs the intent's action and data string and shows
 * them as a long toast when the application reports developer mode. It then has the application
 * clear its data and exit.
 */
package com.selvivo.kindle.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.application.MyApplication;

/**
 * Action to take on having an intent received.
 *
 */
public class AccountBroadcastReceiver extends BroadcastReceiver
{

  private static final String UNLINKED_ACTION =  "com.amazon.kindle.otter.settings.GOODREADS_UNLINKED";
  
  private static final Log LOG = new Log("GR.AccountBroadcastReceiver");
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // The cast requires the application object to be MyApplication.
    MyApplication app = (MyApplication) context.getApplicationContext();
    String message = "Goodreads, intent received.\na" +
        "ction=" + intent.getAction() + "\ndataString=" + intent.getDataString();
    if (app.isDevEnabled()){
      Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
    LOG.i(DataClassification.NONE, false, message);
    
    MyApplication.cleanupDataAndExitApplication(context);
  }
}
