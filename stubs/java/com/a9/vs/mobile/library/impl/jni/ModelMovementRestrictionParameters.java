// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's 3-D model movement limits.
package com.a9.vs.mobile.library.impl.jni;

public class ModelMovementRestrictionParameters extends NativeObject {
    public ModelMovementRestrictionParameters(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
