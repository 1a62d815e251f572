// Stand-in for Google's mobile ads SDK (the served 19.0.1 predates this class): an ad request and
// its custom targeting and the extras it hands each mediation adapter.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AdManagerAdRequest {
    private final Bundle customTargeting;
    private final Bundle networkExtras;

    private AdManagerAdRequest(Bundle customTargeting, Bundle networkExtras) {
        this.customTargeting = customTargeting;
        this.networkExtras = networkExtras;
    }

    public static class Builder {
        private final Bundle customTargeting = new Bundle();
        private final Bundle networkExtras = new Bundle();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<? extends MediationExtrasReceiver> adapterClass, Bundle extras) {
            networkExtras.putBundle(adapterClass.getName(), extras);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(customTargeting, networkExtras);
        }
    }
}
