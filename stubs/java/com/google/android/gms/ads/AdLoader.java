// Stand-in for Google's mobile ads SDK (replaces the served 19.0.1 class, which predates custom
// format ads): there is no ad network here, so every request is answered with no fill; the ad
// units asked are kept, in order.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

public class AdLoader {
    public static final List<String> ASKED = Collections.synchronizedList(new ArrayList<>());
    private final AdListener adListener;
    private final String adUnitId;

    private AdLoader(AdListener adListener, String adUnitId) {
        this.adListener = adListener;
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdManagerAdRequest request) {
        ASKED.add(adUnitId);
        if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL));
    }

    public static class Builder {
        private AdListener adListener;
        private final String adUnitId;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forCustomFormatAd(String formatId,
                NativeCustomFormatAd.OnCustomFormatAdLoadedListener loadedListener,
                NativeCustomFormatAd.OnCustomClickListener clickListener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener, adUnitId);
        }
    }
}
