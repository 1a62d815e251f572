// Stand-in for the device's messaging (ADM) SDK, which no registry serves: this device has no
// messaging service, so no registration id is ever issued.
package com.amazon.device.messaging;

import android.content.Context;

public class ADM {
    public ADM(Context context) {
    }

    public String getRegistrationId() {
        return null;
    }

    public void startRegister() {
    }
}
