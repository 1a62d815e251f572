// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's location on an AR plane.
package com.a9.vs.mobile.library.impl.jni;

public class PlaneLocation extends NativeObject {
    public PlaneLocation(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
