/*
 * Stand-in for the device's softkey bar SDK, which no registry serves: the keys on the bar.
 */
package com.amazon.android.softkey;

import java.util.ArrayList;
import java.util.List;

public class SoftkeyBar {
    private final List<Softkey> keys = new ArrayList<>();

    public int getTotalSoftkeys() {
        return keys.size();
    }

    public Softkey getSoftkey(int index) {
        return keys.get(index);
    }

    public void removeSoftkey(int index) {
        keys.remove(index);
    }
}
