// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// the base of the engine's object handles that only the wrappers the app never reaches take (AR,
// gift card, 3-D model).
package com.a9.vs.mobile.library.impl.jni;

public class NativeObject {
    private final long swigCPtr;

    protected NativeObject(long cPtr) {
        swigCPtr = cPtr;
    }

    public static long getCPtr(NativeObject obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }
}
