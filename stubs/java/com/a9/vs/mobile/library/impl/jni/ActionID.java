// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// what happened to an object.
package com.a9.vs.mobile.library.impl.jni;

public enum ActionID {
    DETECTED, DECODED;

    public final int swigValue() {
        return ordinal();
    }
}
