/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class MAPInit {
    private static final MAPInit INSTANCE = new MAPInit();

    public static MAPInit getInstance(Context context) {
        return INSTANCE;
    }

    /** Nothing to set up for the local account. */
    public void initialize() {
    }
}
