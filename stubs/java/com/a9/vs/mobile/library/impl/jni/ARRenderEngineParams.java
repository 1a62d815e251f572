// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's AR render parameters.
package com.a9.vs.mobile.library.impl.jni;

public class ARRenderEngineParams extends NativeObject {
    public ARRenderEngineParams(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
