// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// how a frame's processing ended.
package com.a9.vs.mobile.library.impl.jni;

public enum StatusID {
    SUCCESS, FAILURE;

    public final int swigValue() {
        return ordinal();
    }
}
