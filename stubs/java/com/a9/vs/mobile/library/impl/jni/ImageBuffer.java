// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's image buffer.
package com.a9.vs.mobile.library.impl.jni;

public class ImageBuffer extends NativeObject {
    public ImageBuffer(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
