// Stand-in for the device's messaging (ADM) SDK, which no registry serves: the service-based
// handler; an intent started on it is passed to the callback its action names.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {
    protected ADMMessageHandlerBase(String name) {
        super(name);
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistrationError(String errorId);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ADMMessageReceiver.REGISTRATION.equals(intent.getAction())) {
            if (intent.hasExtra("error")) onRegistrationError(intent.getStringExtra("error"));
            else if (intent.hasExtra("unregistered")) onUnregistered(intent.getStringExtra("unregistered"));
            else onRegistered(intent.getStringExtra("registration_id"));
        } else {
            onMessage(intent);
        }
    }
}
