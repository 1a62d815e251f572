/*
 * Stand-in for the device's retail-demo SDK, which no registry serves: this is never a demo unit.
 */
package com.amazon.kor.demo.lib;

import android.content.Context;

public class DemoManager {
    public DemoManager(Context context) {
    }

    public boolean isDemo() {
        return false;
    }

    public String getDemoWarningString(String key) {
        return null;
    }
}
