// Stand-in for the visual-search scanning engine library, which no registry serves: the device's
// orientation and how far it is turned clockwise from portrait.
package com.valrorel.android.engine.library.sensors;

public enum DeviceOrientation {
    PORTRAIT(0), RIGHT_LANDSCAPE(90), LEFT_LANDSCAPE(270);

    public final int degreesClockwise;

    DeviceOrientation(int degreesClockwise) {
        this.degreesClockwise = degreesClockwise;
    }
}
