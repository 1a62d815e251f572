// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's AR event delegate.
package com.a9.vs.mobile.library.impl.jni;

public class AREngineDelegate extends NativeObject {
    public AREngineDelegate(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
