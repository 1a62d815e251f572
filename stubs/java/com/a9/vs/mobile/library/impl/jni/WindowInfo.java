// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's window size.
package com.a9.vs.mobile.library.impl.jni;

public class WindowInfo extends NativeObject {
    public WindowInfo(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
