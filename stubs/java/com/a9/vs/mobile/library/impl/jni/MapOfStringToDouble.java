// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's map of strings to doubles.
package com.a9.vs.mobile.library.impl.jni;

public class MapOfStringToDouble extends NativeObject {
    public MapOfStringToDouble(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
