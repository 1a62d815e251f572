// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's map of strings to unsigned ints.
package com.a9.vs.mobile.library.impl.jni;

public class MapOfStringToUInt extends NativeObject {
    public MapOfStringToUInt(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
