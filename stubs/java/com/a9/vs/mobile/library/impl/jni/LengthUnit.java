// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// the engine's length units; its values are the engine's and none is named by the app.
package com.a9.vs.mobile.library.impl.jni;

public enum LengthUnit {
    ;

    public final int swigValue() {
        return ordinal();
    }
}
