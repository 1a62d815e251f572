/*
 * Stand-in for the device's softkey bar SDK, which no registry serves: the "softkeybar" system
 * service. No such service runs off the device, so getSystemService answers null for it.
 */
package com.amazon.android.softkey;

public class SoftkeyBarManager {
    private final SoftkeyBar softkeyBar = new SoftkeyBar();

    public SoftkeyBar getSoftkeyBar() {
        return softkeyBar;
    }
}
