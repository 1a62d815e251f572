package com.selvivo.kindle.utils.ad;

import com.selvivo.kindle.R;
import com.selvivo.util.ResUtils;

public interface AdUnit {

    /**
     * Return the ads unit id that should be used for this ad.
     */
    public String getAdUnitId();

    default boolean usingLargeAds() {
        return DefaultImpls.usingLargeAds(this);
    }

    public static abstract class DefaultImpls {
        /**
         * @return true if device supports large ads
         */
        public static boolean usingLargeAds(AdUnit adUnit) {
            // The adUnit argument is not read; the answer comes only from the app-wide largeAds
            // resource flag, so every unit gives the same result.
            return ResUtils.getResources().getBoolean(R.bool.largeAds);
        }
    }
}
