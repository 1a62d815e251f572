// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// the engine's device orientations; its values are the engine's and none is named by the app.
package com.a9.vs.mobile.library.impl.jni;

public enum Orientation {
    ;

    public final int swigValue() {
        return ordinal();
    }

    public static Orientation swigToEnum(int swigValue) {
        return values()[swigValue];
    }
}
