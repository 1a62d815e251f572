// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a handle to the engine's pair of strings.
package com.a9.vs.mobile.library.impl.jni;

public class StringPair extends NativeObject {
    public StringPair(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
    }
}
