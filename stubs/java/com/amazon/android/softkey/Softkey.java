/*
 * Stand-in for the device's softkey bar SDK, which no registry serves: one key of the bar.
 */
package com.amazon.android.softkey;

public class Softkey {
    private final int id;

    public Softkey(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
