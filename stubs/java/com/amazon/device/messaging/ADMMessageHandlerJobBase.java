// Stand-in for the device's messaging (ADM) SDK, which no registry serves: the job-based handler;
// the receiver passes each intent to the callback its action names.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;

public abstract class ADMMessageHandlerJobBase {
    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistrationError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    void handle(Context context, Intent intent) {
        if (ADMMessageReceiver.REGISTRATION.equals(intent.getAction())) {
            if (intent.hasExtra("error")) onRegistrationError(context, intent.getStringExtra("error"));
            else if (intent.hasExtra("unregistered")) onUnregistered(context, intent.getStringExtra("unregistered"));
            else onRegistered(context, intent.getStringExtra("registration_id"));
        } else {
            onMessage(context, intent);
        }
    }
}
