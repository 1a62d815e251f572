// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's AR scene data.
package com.a9.vs.mobile.library.impl.jni;

public class ARSceneData extends NativeObject {
    public ARSceneData(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
