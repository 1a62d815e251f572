// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's sensor reading.
package com.a9.vs.mobile.library.impl.jni;

public class SensorData extends NativeObject {
    public SensorData(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
