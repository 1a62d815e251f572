// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's map of strings to byte arrays.
package com.a9.vs.mobile.library.impl.jni;

public class MapOfStringToByteArray extends NativeObject {
    public MapOfStringToByteArray(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
