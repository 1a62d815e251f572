package com.selvivo.kindle.utils.ad;

import android.os.Parcelable;

import com.google.android.gms.ads.AdSize;

public interface BannerAdUnit extends AdUnit, Parcelable {
    /**
     * Gets the ad size associated with the ads unit
     * @return A Google Display ad size
     */
    AdSize getAdSize();

    /**
     * Get the DTB slot UUID associated with this unit.
     * @return The UUID of the DTB slot
     */
    String getSlotUuid();

    public static abstract class DefaultImpls {
        /**
         * Forwards to AdUnit.DefaultImpls so banner units and plain units always agree on whether
         * large ads are in use.
         */
        public static boolean usingLargeAds(BannerAdUnit adUnit) {
            return AdUnit.DefaultImpls.usingLargeAds(adUnit);
        }
    }
}
