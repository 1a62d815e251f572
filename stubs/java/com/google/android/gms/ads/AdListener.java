// Stand-in for Google's mobile ads SDK (replaces the served 19.0.1 class, which predates
// LoadAdError): the ad event callbacks the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
