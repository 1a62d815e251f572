// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's 4x4 matrix.
package com.a9.vs.mobile.library.impl.jni;

public class Matrix4f extends NativeObject {
    public Matrix4f(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
