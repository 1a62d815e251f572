// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's map of strings to strings.
package com.a9.vs.mobile.library.impl.jni;

public class MapOfStringToString extends NativeObject {
    public MapOfStringToString(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
