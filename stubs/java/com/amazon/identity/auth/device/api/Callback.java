/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

public interface Callback {
    void onSuccess(Bundle result);

    void onError(Bundle errorBundle);
}
