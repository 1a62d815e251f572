// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's byte array.
package com.a9.vs.mobile.library.impl.jni;

public class ByteArray extends NativeObject {
    public ByteArray(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
