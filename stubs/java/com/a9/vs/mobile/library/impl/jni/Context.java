// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// the engine's rendering context, the base of GLESContext.
package com.a9.vs.mobile.library.impl.jni;

public class Context extends NativeObject {
    protected transient boolean swigCMemOwn;

    public Context(long cPtr, boolean cMemoryOwn) {
        super(cPtr);
        swigCMemOwn = cMemoryOwn;
    }

    public synchronized void delete() {
        swigCMemOwn = false;
    }
}
