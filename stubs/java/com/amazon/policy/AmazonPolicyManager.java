/*
 * Stand-in for the device's parental-controls SDK, which no registry serves: no parental policy
 * is set off the device, so every policy lookup answers none (not blocked).
 */
package com.amazon.policy;

import android.content.Context;

public class AmazonPolicyManager {
    public static AmazonPolicyManager newInstance(Context context) {
        return new AmazonPolicyManager();
    }

    public Policy getPolicy(String name) {
        return null;
    }
}
