// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// why a frame was judged unsteady.
package com.a9.vs.mobile.library.impl.jni;

public enum CameraStabilityIssue {
    NONE, SHAKING;

    public final int swigValue() {
        return ordinal();
    }
}
