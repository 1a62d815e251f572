// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// the engine's recognition modules.
package com.a9.vs.mobile.library.impl.jni;

public enum ObjectModuleID {
    BARCODE_MODULE, VISUAL_SEARCH_MODULE;

    public final int swigValue() {
        return ordinal();
    }
}
