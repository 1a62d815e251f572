/*
 * Handles an incoming broadcast with the same logging and developer-mode toast as the account
 * receiver, then asks the application to promote itself in the carousel. The intent's action and
 * data are only reported and never affect what happens.
 */
package com.selvivo.kindle.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.application.MyApplication;

public class AccountLinkCmsBroadcastReceiver extends BroadcastReceiver
{
  
  private static final Log LOG = new Log("GR.AccountLinkCmsBroadcastReceiver");

  @Override
  public void onReceive(Context context, Intent intent)
  {
    MyApplication app = (MyApplication) context.getApplicationContext();
    String message = "Goodreads, intent received.\na" +
        "ction=" + intent.getAction() + "\ndataString=" + intent.getDataString();
    if (app.isDevEnabled()){
      Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
    LOG.i(DataClassification.NONE, false, message);

    MyApplication.promoteAppInCarousel(context);
  }
}
