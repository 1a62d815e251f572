// Stand-in for the device's messaging (ADM) SDK, which no registry serves: the receiver hands each
// ADM intent (a message, or a registration result) to the registered job handler, or starts the
// service-based handler when no job handler is registered.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver {
    static final String REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";

    private final Class<?> serviceClass;
    private Class<?> jobServiceClass;

    public ADMMessageReceiver(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }

    protected void registerJobServiceClass(Class jobServiceClass, int jobId) {
        this.jobServiceClass = jobServiceClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (jobServiceClass == null) {
            context.startService(new Intent(intent).setClass(context, serviceClass));
            return;
        }
        try {
            ((ADMMessageHandlerJobBase) jobServiceClass.getDeclaredConstructor().newInstance()).handle(context, intent);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
