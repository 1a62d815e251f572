/*
 * ADM receiver that always registers the legacy handler through its base constructor. It also adds
 * the job-based MyADMMessageHandler under job id 2, but only when the newer ADM job base class
 * exists at runtime.
 */
package com.selvivo.kindle.pushnotifications;

import com.amazon.device.messaging.ADMMessageReceiver;

public class MyADMMessageReceiver extends ADMMessageReceiver {

    @Override
    protected void registerJobServiceClass(final Class jobServiceClass, final int jobId) {
        super.registerJobServiceClass(jobServiceClass, jobId);
    }

    public MyADMMessageReceiver() {
        super(MyADMLegacyMessageHandler.class);
        if (isLatestADMAvailable()) {
            registerJobServiceClass(MyADMMessageHandler.class, 2);
        }
    }

    /**
     * A ClassNotFoundException from this lookup means the older ADM library is present, so only
     * the legacy handler stays registered.
     */
    private boolean isLatestADMAvailable() {
        try {
            Class.forName("com.amazon.device.messaging.ADMMessageHandlerJobBase");
        } catch (final ClassNotFoundException e) {
            return false;
        }
        return true;
    }
}
