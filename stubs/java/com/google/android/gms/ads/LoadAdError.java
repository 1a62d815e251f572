// Stand-in for Google's mobile ads SDK (the served 19.0.1 predates this class): why an ad request
// failed; the stand-in only ever answers no fill.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
